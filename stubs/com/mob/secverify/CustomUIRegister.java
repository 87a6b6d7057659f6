package com.mob.secverify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Part of the SecVerify stand-in: the app's own views for the next one-key page. */
public class CustomUIRegister {
    static final List<View> views = new ArrayList<>();
    static CustomViewClickListener listener;

    public static void addCustomizedUi(List<View> customViews, CustomViewClickListener clickListener) {
        views.clear();
        views.addAll(customViews);
        listener = clickListener;
    }
}
