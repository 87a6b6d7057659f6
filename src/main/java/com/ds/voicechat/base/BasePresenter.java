/*
 * Contract for presenters: attachView hands over a view, and detachView releases it.
 */
package com.ds.voicechat.base;

/**
 * A screen's presenter: attached to its view while the screen lives.
 */
public interface BasePresenter<V> {
    void attachView(V view);

    void detachView();
}
