package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Part of the PickerView replacement: the date confirmed. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
