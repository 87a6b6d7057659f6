/*
 * Shows a bottom-sheet year/month/day picker dialog for Lua callers and returns the chosen date as
 * JSON to a Lua callback. The three public entry points differ only in which of the initial, start
 * and end dates they supply; they pass empty strings for the rest into openDatePickerAll. That
 * method parses the strings into Calendars on the calling thread, then builds, styles and shows
 * the picker on the UI thread. The selection callback posts the result back on the GL thread
 * through toCocos. init must be called first, because everything uses the shared activity.
 */
package com.ds.voicechat.cocos;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ds.voicechat.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Picker {

    private static Cocos2dxActivity mContext;


    private static void toCocos(final int listener, final String value) {
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, value));
    }

    public static void init(Cocos2dxActivity mContext){
        Picker.mContext = mContext;
    }

    public static void openDatePicker(int listener,boolean hasDay){
        openDatePickerAll(listener,"","","",hasDay);
    }

    public static void openDatePicker2(int listener,String nowDate,boolean hasDay){
        openDatePickerAll(listener,nowDate,"","",hasDay);
    }

    public static void openDatePicker3(int listener,String nowDate,String startDate,String endDate,boolean hasDay){
        openDatePickerAll(listener,nowDate,startDate,endDate,hasDay);
    }

    /**
     * Each date string must be yyyy-MM-dd or empty. An empty or unparsable string falls back to
     * the current date, so "abc" opens on today. SimpleDateFormat is lenient by default, so an
     * out-of-range month or day rolls over into a later date instead of failing.
     */
    private static void openDatePickerAll(int listener,
                                                String nowDate,String startDate,
                                                String endDate,boolean hasDay){
        Calendar nowDateC =  Calendar.getInstance();
        try {
            if (nowDate.isEmpty()) {
                nowDateC.setTime(new Date());
            } else {
                Date date= new SimpleDateFormat("yyyy-MM-dd").parse(nowDate);
                nowDateC = Calendar.getInstance();
                nowDateC.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            nowDateC.setTime(new Date());
        }

        // Final copies let the UI-thread lambda capture the parsed values.
        Calendar finalNowDateC = nowDateC;

        Calendar startDateC =  Calendar.getInstance();
        try {
            if (startDate.isEmpty()) {
                startDateC.setTime(new Date());
            } else {
                Date date= new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
                startDateC = Calendar.getInstance();
                startDateC.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            startDateC.setTime(new Date());
        }

        Calendar finalStartDateC = startDateC;

        Calendar endDateC =  Calendar.getInstance();
        try {
            if (endDate.isEmpty()) {
                endDateC.setTime(new Date());
            } else {
                Date date= new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
                endDateC = Calendar.getInstance();
                endDateC.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            endDateC.setTime(new Date());
        }

        Calendar finalEndDateC = endDateC;

        mContext.runOnUiThread(()->{
            TimePickerBuilder builder = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Calendar months are 0-based, hence the +1, and month and day are zero-padded
                    // to two digits, so the ninth of March yields "month":"03","day":"09". The day
                    // key is sent even when hasDay hides the day column. Key order in the JSON
                    // follows HashMap iteration, so readers must look values up by key.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    Map map = new HashMap();
                    map.put("year",""+calendar.get(Calendar.YEAR));
                    int month = calendar.get(Calendar.MONTH)+1;
                    if(month<10){
                        map.put("month","0"+month);
                    }else{
                        map.put("month",""+month);
                    }
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    if(dayOfMonth<10){
                        map.put("day","0"+dayOfMonth);
                    }else{
                        map.put("day",""+dayOfMonth);
                    }
                    Gson gson = new Gson();
                    Picker.toCocos(listener,gson.toJson(map));
                    Log.i("pvTime", "onTimeSelect");
                }
            });

            // The day column appears only when hasDay is true. The picker opens on the parsed
            // initial date and shows five rows.
            builder.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                @Override
                public void onTimeSelectChanged(Date date) {
                    Log.i("pvTime", "onTimeSelectChanged");
                }
            }).setType(new boolean[]{true, true, hasDay, false, false, false})//分别对应年月日时分秒
                    .isDialog(true) //是否显示为对话框样式（悬浮底部）
                    .setItemVisibleCount(5)
                    .setLineSpacingMultiplier(2.0f)
                    .isAlphaGradient(true) //选中项是否设置渐变透明度
                    .setDate(finalNowDateC) //初始选中日期
                    .setSubmitColor(Color.parseColor("#F391C2"))
                    .setCancelColor(Color.parseColor("#8ABFEA"))
                    .setTitleBgColor(Color.WHITE);

            //如果开始时间和结束时间都不是空，就设置可选范围
            if(!startDate.isEmpty()&&!endDate.isEmpty()){
                // A range is set only when both bounds were supplied; if just one is given, its
                // parsed value is ignored. An unparsable bound still counts as supplied and
                // becomes today.
                builder.setRangDate(finalStartDateC,finalEndDateC);
            }

            builder.addOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("pvTime", "onCancelClickListener");
                }
            });

            TimePickerView timePickerView = builder.build();

            Dialog mDialog = timePickerView.getDialog();

            if (mDialog != null) {

                // The container is stretched to full width with no side margins and anchored to
                // the bottom. The dialog window then gets the project's slide animation and a 0.3
                // dim behind it.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);

                params.leftMargin = 0;
                params.rightMargin = 0;
                timePickerView.getDialogContainerLayout().setLayoutParams(params);

                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    dialogWindow.setDimAmount(0.3f);
                }
            }
            // show runs whether or not the dialog could be restyled.
            timePickerView.show();
        });


    }
}
