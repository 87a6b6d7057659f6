/*
 * Fragment counterpart of the presenter-backed base. initView then initData run when the view is
 * created, and when the view is destroyed the presenter is detached and the view cache is emptied.
 */
package com.ds.voicechat.base;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

abstract public class BaseFragment<T extends BasePresenter<?>> extends SimpleFragment implements BaseView {

    protected T mPresenter;

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void clearCache(){
        // The null check keeps clearing harmless when the cache was never created.
        if (viewCache != null){
            viewCache.clear();
        }
    }

    private HashMap viewCache;
}
