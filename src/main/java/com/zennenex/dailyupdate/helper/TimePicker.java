/*
 * Shows a time-of-day picker as a DialogFragment and reports the choice through
 * OnTimeSelectListener. createPicker puts the title and starting Calendar into the fragment
 * arguments, and onCreate reads them back, using the current time when no Calendar was given.
 * onCreateDialog seeds the dialog with that hour and minute. On confirm, only HOUR_OF_DAY and
 * MINUTE of the held Calendar change, and that same object goes to the listener.
 */
package com.zennenex.dailyupdate.helper;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePicker extends DialogFragment {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_CALENDAR_DATA = "EXTRA_CALENDAR";

    private Calendar calender;
    private String title;

    private OnTimeSelectListener onTimeSelectListener;

    /**
     * The listener lives only in this field, not in the arguments. When it is null, a selection
     * still updates the Calendar but notifies no one.
     */
    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public static TimePicker createPicker(String title, Calendar calender) {
        TimePicker timePicker = new TimePicker();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putSerializable(EXTRA_CALENDAR_DATA, calender);
        timePicker.setArguments(bundle);
        return timePicker;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            calender = (Calendar) extras.getSerializable(EXTRA_CALENDAR_DATA);
            title = extras.getString(EXTRA_TITLE, "Choose Time");
        }
        if (calender == null) {
            calender = Calendar.getInstance();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Passing false gives a 12-hour display, yet hourOfDay still arrives in the range 0–23, so
        // 3 PM gives 15.
        return new TimePickerDialog(requireContext(), (view, hourOfDay, minute) -> {
            calender.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calender.set(Calendar.MINUTE, minute);
            if (onTimeSelectListener != null) {
                onTimeSelectListener.onTimeSelect(calender);
            }
        }, calender.get(Calendar.HOUR_OF_DAY), calender.get(Calendar.MINUTE), false);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Calendar calendar);
    }
}
