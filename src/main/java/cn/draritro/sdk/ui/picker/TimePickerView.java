/*
 * Wraps the platform DatePickerDialog around one Calendar, which starts at the current moment.
 * show() reads the calendar and the cancelable flag at call time, so setters must run before it. A
 * confirmed date is written back into the calendar and passed to the listener as a Date.
 */
package cn.draritro.sdk.ui.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Calendar time = Calendar.getInstance();
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setTime(Date date) { time.setTime(date); }
    public void setCyclic(boolean cyclic) { }
    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
    public void setOnTimeSelectListener(OnTimeSelectListener l) { this.listener = l; }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only the date fields change, so the hour and minute already in the calendar
                // carry into the Date; month is zero-based in both Calendar and DatePicker, so it
                // passes through unchanged.
                time.set(year, month, day);
                if (listener != null) {
                    listener.onTimeSelect(time.getTime());
                }
            }
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
