// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a date-and-time picker.
// Written from the app's callers only. show() opens a dialog with a date picker and a time
// picker; confirming passes the chosen moment to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /**
     * Which fields are picked. ALL: year, month, day, hour and minute.
     */
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final Type mType;
    private OnTimeSelectListener mListener;
    private boolean mCyclic;

    public TimePickerView(Context context, Type type) {
        mContext = context;
        mType = type;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    /**
     * Whether the wheels wrap around. The stand-in's pickers have no wheels, so it is only kept.
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        final DatePicker datePicker = new DatePicker(mContext);
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        if (mType == Type.ALL) {
            content.addView(timePicker);
        }
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(content);

        new AlertDialog.Builder(mContext)
                .setView(scroll)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) {
                            return;
                        }
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth(), timePicker.getHour(),
                                timePicker.getMinute(), 0);
                        mListener.onTimeSelect(picked.getTime());
                    }
                })
                .show();
    }
}
