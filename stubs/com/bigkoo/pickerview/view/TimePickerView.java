package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Part of the PickerView replacement: a date picker in a full-width dialog with cancel and confirm
 * (their text colours on a dark ground); a wheel each for year, month and day as the type shows,
 * kept within the range; days follow the month.
 */
public class TimePickerView {

    private final TimePickerBuilder b;
    private final Dialog dialog;
    private final LinearLayout container;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        Calendar start = b.startDate != null ? b.startDate : at(1900, 0, 1);
        Calendar end = b.endDate != null ? b.endDate : at(2100, 11, 31);
        Calendar date = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        if (date.before(start)) date = (Calendar) start.clone();
        if (date.after(end)) date = (Calendar) end.clone();

        year = wheel(start.get(Calendar.YEAR), end.get(Calendar.YEAR), date.get(Calendar.YEAR), b.type[0]);
        month = wheel(1, 12, date.get(Calendar.MONTH) + 1, b.type[1]);
        day = wheel(1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH), b.type[2]);
        NumberPicker.OnValueChangeListener follow = (picker, oldValue, newValue) -> {
            day.setMaxValue(at(year.getValue(), month.getValue() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
            Calendar chosen = clamp(selected(), start, end);
            year.setValue(chosen.get(Calendar.YEAR));
            month.setValue(chosen.get(Calendar.MONTH) + 1);
            day.setValue(chosen.get(Calendar.DAY_OF_MONTH));
            if (b.changeListener != null) {
                b.changeListener.onTimeSelectChanged(chosen.getTime());
            }
        };
        year.setOnValueChangedListener(follow);
        month.setOnValueChangedListener(follow);
        day.setOnValueChangedListener(follow);

        LinearLayout bar = new LinearLayout(b.context);
        bar.setBackgroundColor(b.titleBgColor);
        Button cancel = button("取消", b.cancelColor);
        Button submit = button("确定", b.submitColor);
        int gap = (int) (8 * b.context.getResources().getDisplayMetrics().density);
        for (Button button : new Button[]{cancel, submit}) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(gap, gap, gap, 0);
            bar.addView(button, params);
        }
        LinearLayout wheels = new LinearLayout(b.context);
        wheels.setGravity(Gravity.CENTER);
        for (NumberPicker wheel : new NumberPicker[]{year, month, day}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container = new LinearLayout(b.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(b.titleBgColor);
        container.addView(bar);
        container.addView(wheels);

        dialog = new Dialog(b.context);
        FrameLayout root = new FrameLayout(b.context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> {
            if (b.cancelListener != null) {
                b.cancelListener.onClick(v);
            }
            dialog.dismiss();
        });
        submit.setOnClickListener(v -> {
            b.selectListener.onTimeSelect(selected().getTime(), v);
            dialog.dismiss();
        });
    }

    private NumberPicker wheel(int min, int max, int value, boolean shown) {
        NumberPicker picker = new NumberPicker(b.context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        return picker;
    }

    private Button button(String text, int color) {
        Button button = new Button(b.context);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.parseColor("#2A2E45"));
        return button;
    }

    private Calendar selected() {
        int last = at(year.getValue(), month.getValue() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        return at(year.getValue(), month.getValue() - 1, b.type[2] ? Math.min(day.getValue(), last) : 1);
    }

    private static Calendar clamp(Calendar date, Calendar start, Calendar end) {
        return date.before(start) ? (Calendar) start.clone() : date.after(end) ? (Calendar) end.clone() : date;
    }

    private static Calendar at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Dialog getDialog() {
        return b.dialog ? dialog : null;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        dialog.show();
    }
}
