package com.mob.secverify;

import android.view.View;

/** Part of the SecVerify stand-in: a tap on one of the app's views on the one-key page. */
public interface CustomViewClickListener {
    void onClick(View view);
}
