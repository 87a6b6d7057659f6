/*
 * Keeps the view from attachView until detachView; Dagger builds it through the no-argument
 * @Inject constructor.
 */
package com.ds.voicechat.presenter;

import com.ds.voicechat.base.BasePresenter;
import com.ds.voicechat.base.view.BaseView;

import javax.inject.Inject;

/**
 * The map screen's presenter: it holds the screen while attached.
 */
public class ActivityComponent implements BasePresenter<BaseView> {

    private BaseView view;

    @Inject
    public ActivityComponent() {
    }

    @Override
    public void attachView(BaseView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Clearing the field lets the detached screen be garbage collected.
        view = null;
    }
}
