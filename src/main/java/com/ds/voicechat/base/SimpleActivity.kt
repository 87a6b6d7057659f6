/*
 * Base activity that fixes the setup order: onViewCreated runs first, then the layout from
 * getLayout is set, then initViews, and a Back press hides the soft keyboard before it is handled.
 */
package com.ds.voicechat.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

/**
 * Activity基类
 */
abstract class SimpleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContentView, so overrides cannot find views from getLayout here.
        onViewCreated()
        setContentView(getLayout())
        initViews()
    }


    protected abstract fun getLayout(): Int

    protected abstract fun initViews()

    protected open fun onViewCreated() {

    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token comes from the decor view, so the keyboard is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

}
