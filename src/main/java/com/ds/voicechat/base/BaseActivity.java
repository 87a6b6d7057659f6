/*
 * Base for activities that own a Dagger-injected presenter of type T. Subclasses supply initView
 * and initData, which run in that order when the view is created. The presenter is detached from
 * its view when the activity is destroyed. getActivityComponent builds the component from the
 * application-wide component plus an ActivityModule holding this activity.
 */
package com.ds.voicechat.base;

import com.ds.voicechat.app.App;
import com.ds.voicechat.di.component.ActivityComponent;
import com.ds.voicechat.di.component.DaggerActivityComponent;
import com.ds.voicechat.di.module.ActivityModule;

import javax.inject.Inject;

public abstract class BaseActivity<T extends BasePresenter<?>> extends SimpleActivity implements BaseView {

    @Inject
    protected T mPresenter;

    protected abstract void initView();

    protected abstract void initData();

    /**
     * dagger2依赖注入所需要的ActivityModule对象
     *
     * @return module
     */
    private ActivityModule createActivityModule() {
        return new ActivityModule(this);
    }

    protected final T getPresenter() {
        return mPresenter;
    }

    /**
     * dagger2依赖注入所需要的ActivityComponent对象
     *
     * @return mComponent
     */
    protected final ActivityComponent getActivityComponent() {
        // Each call builds a new component instance rather than returning a cached one, so a
        // caller that needs the same component twice must keep the result.
        return DaggerActivityComponent
                .builder()
                .appComponent(App.Companion.getAppComponent())
                .activityModule(createActivityModule())
                .build();
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onViewCreated() {
        initView();
        initData();
        super.onViewCreated();
    }
}
