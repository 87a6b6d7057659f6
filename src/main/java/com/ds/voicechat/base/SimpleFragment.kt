/*
 * Base fragment that inflates the subclass layout in onCreateView and calls initViews before
 * returning the view. It keeps the host as both Activity and Context from onCreate, and empties
 * the cache map whenever the view is destroyed.
 */
package com.ds.voicechat.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment基类
 */
abstract class SimpleFragment : Fragment() {

    private var cache: HashMap<*, *>? = null
    private var mActivity: Activity? = null
    private var mContext: Context? = null
    private var mView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host context is cast to Activity, so a host of any other context type throws
        // ClassCastException here.
        mActivity = context as Activity
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(getLayoutId(), null)
        // initViews runs after mView is inflated but before the view is attached, so it can find
        // children through mView.
        initViews()
        return mView
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Subclasses may override this to clear more state. While cache is null it does nothing.
     */
    open fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

}
