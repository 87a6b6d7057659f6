package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Part of the PickerView replacement: the date scrolled to. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
