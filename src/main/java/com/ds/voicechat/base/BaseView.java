package com.ds.voicechat.base;

/**
 * A screen a presenter works for.
 */
public interface BaseView {
}
