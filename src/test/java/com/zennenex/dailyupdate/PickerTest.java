/*
 * Checks that DialogUtil's time and date pickers hand the chosen value to their listener as a
 * Calendar, and that createDatePicker2 limits the selectable days. got holds the last Calendar a
 * listener received. show attaches a picker to a plain activity's FragmentManager and idles the
 * main looper so its view exists before buttons are clicked. The default zone is set before each
 * test, so date results are checked in a zone where UTC midnight is still the previous day.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.zennenex.dailyupdate.helper.DialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Runs west of UTC, where the date picker's UTC-midnight day is still the evening before. */
public class PickerTest extends AppTestBase {
    /**
     * A one-element array so the listener lambdas can assign to it.
     */
    private final Calendar[] got = new Calendar[1];
    private FragmentManager fm;

    @Before
    public void westOfUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Any AppCompatActivity can host the pickers; none of the app's screens is needed.
        fm = Robolectric.setupActivity(AppCompatActivity.class).getSupportFragmentManager();
    }

    private void show(DialogFragment picker) {
        picker.show(fm, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirmDate(MaterialDatePicker<?> picker, int year, int month, int day) {
        show(picker);
        // Cleared first so a listener that never fires fails on null instead of passing with the
        // previous result.
        got[0] = null;
        picker.requireView().findViewById(R.id.confirm_button).performClick();
        // Calendar months count from zero, so 2 is March and 5 is June.
        assertEquals(year + "-" + month + "-" + day, got[0].get(Calendar.YEAR) + "-" + got[0].get(Calendar.MONTH) + "-" + got[0].get(Calendar.DATE));
    }

    @Test
    public void pickersHandTheChosenTimeOrDateToTheirListener() {
        DialogFragment time = DialogUtil.createTimePicker("Time", new GregorianCalendar(2020, 2, 10, 9, 0), c -> got[0] = c);
        show(time);
        TimePickerDialog dialog = (TimePickerDialog) time.getDialog();
        // The dialog opens at 09:00 from the given calendar; 15:45 is set through the dialog
        // itself before confirming.
        dialog.updateTime(15, 45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(15, got[0].get(Calendar.HOUR_OF_DAY));
        assertEquals(45, got[0].get(Calendar.MINUTE));

        confirmDate(DialogUtil.createDatePicker("Date", new GregorianCalendar(2020, 2, 10), c -> got[0] = c), 2020, 2, 10);
        confirmDate(DialogUtil.createDatePicker2("Date", new GregorianCalendar(2021, 5, 5), c -> got[0] = c), 2021, 5, 5);
    }

    @Test
    public void datePicker2AcceptsTodayButNotTomorrowOr1989() {
        // Null calendar and listener are enough when only the constraints are read.
        MaterialDatePicker<?> picker = DialogUtil.createDatePicker2("Date", null, null);
        // Reads the constraints from the fragment's arguments under the library's key.
        CalendarConstraints constraints = picker.getArguments().getParcelable("CALENDAR_CONSTRAINTS_KEY");
        CalendarConstraints.DateValidator validator = constraints.getDateValidator();
        long today = MaterialDatePicker.todayInUtcMilliseconds();
        assertTrue(validator.isValid(today));
        // One day in milliseconds past today is rejected, as is 31 Dec 1989, which lies before the
        // allowed range.
        assertFalse(validator.isValid(today + 24 * 3600_000L));
        assertFalse(validator.isValid(new GregorianCalendar(1989, 11, 31).getTimeInMillis()));
    }
}
