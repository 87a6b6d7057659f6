package com.ds.voicechat.view.adapter;

import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;

/**
 * When the chat list may refresh or load more: SmartRefreshLayout's own rules, to override in part.
 */
public class ScrollBoundaryDeciderAdapter extends SimpleBoundaryDecider {
}
