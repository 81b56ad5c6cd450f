/*
 * Shows the system date picker dialog and hands the chosen date to a listener as a zero-padded
 * year-month-day string. mCalendar keeps the last chosen date, so a later show() on the same
 * instance opens at that date. A fresh instance opens at today.
 */
package com.jaldania.lyygbuyer.im.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框,确定后回调 yyyy-MM-dd
 */
public class DateTimeSelectorDialogBuilder {
    private Context mContext;
    private OnSaveListener mSaveListener;
    private Calendar mCalendar = Calendar.getInstance();

    private DateTimeSelectorDialogBuilder(Context context) {
        mContext = context;
    }

    // 每个页面各自持有一个
    public static DateTimeSelectorDialogBuilder getInstance(Context context) {
        return new DateTimeSelectorDialogBuilder(context);
    }

    public interface OnSaveListener {
        void onSaveSelectedDate(String selectedDate);
    }

    public void setOnSaveListener(OnSaveListener saveListener) {
        mSaveListener = saveListener;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mCalendar.set(year, monthOfYear, dayOfMonth);
                if (mSaveListener != null) {
                    // Calendar months count from 0, hence the +1: monthOfYear 2 with day 5 becomes
                    // "-03-05" after the year.
                    mSaveListener.onSaveSelectedDate(String.format(Locale.CHINA, "%d-%02d-%02d",
                            year, monthOfYear + 1, dayOfMonth));
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
