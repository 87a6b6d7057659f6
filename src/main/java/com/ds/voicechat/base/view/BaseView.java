package com.ds.voicechat.base.view;

/**
 * A screen a presenter works for (base.BaseView under its other name).
 */
public interface BaseView extends com.ds.voicechat.base.BaseView {
}
