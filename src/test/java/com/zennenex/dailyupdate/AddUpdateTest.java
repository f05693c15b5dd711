/*
 * Drives AddUpdateActivity end to end against the fresh stub backend that AppTestBase starts for
 * each test. A stored session picks the user, and the form loads its time slots and task types.
 * Each test then checks what the stub stored through the test's own HTTP calls rather than through
 * the app. The helpers updatesOf and last read the stub's stored updates, and submit types a
 * comment and presses the form's button, so each check compares the app's request with the row the
 * server kept.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennenex.dailyupdate.activities.AddUpdateActivity;
import com.zennenex.dailyupdate.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddUpdateTest extends AppTestBase {

    /** A clock at 14:30 local time, so the time slots run up to "01:00 pm - 02:00 pm". */
    @Before
    public void setClock() {
        setLocalHour(14);
    }

    /**
     * A GET, since the body is null; the stub answers with the user's updates under DATA.
     */
    private JsonArray updatesOf(String userId) throws Exception {
        return call("UpdateService.svc/getUserUpdates/" + userId, null).getAsJsonArray("DATA");
    }

    /**
     * Takes the newest as the last element; an empty array would throw.
     */
    private static JsonObject last(JsonArray updates) {
        return updates.get(updates.size() - 1).getAsJsonObject();
    }

    private static Activity submit(Activity activity, String comment) {
        ((TextView) activity.findViewById(R.id.edt_status_remark)).setText(comment);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void employeeAddsCodingUpdateFromMenuAndDailyTabListsItUnderToday() throws Exception {
        // The server writes dates in English whatever the device's language
        Locale.setDefault(Locale.FRANCE);
        storeUser(EMPLOYEE, "employee123");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.nav_add_task);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddUpdateActivity.class.getName(), intent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddUpdateActivity.class, intent).setup().get();
        Spinner time = add.findViewById(R.id.spinnerTime), type = add.findViewById(R.id.spinnerType);
        // With the clock at 14:30 there are six slots, and the last full hour before now is
        // preselected.
        assertEquals(6, time.getCount());
        assertEquals("01:00 pm - 02:00 pm", time.getSelectedItem());
        // Task types load asynchronously; two entries means the list arrived, with Coding at
        // position 1 after the entry at position 0.
        waitFor(() -> type.getCount() == 2);
        assertEquals("Coding", type.getItemAtPosition(1).toString());
        type.setSelection(1);
        // Runs the selection listener before submitting, so the form sees the chosen type.
        shadowOf(Looper.getMainLooper()).idle();
        submit(add, "Wrote the parser");
        // Success finishes the activity, so this waits for the server's answer.
        waitFor(add::isFinishing);
        assertEquals("Update added successfully", ShadowToast.getTextOfLatestToast());
        JsonObject stored = last(updatesOf(EMPLOYEE_ID));
        assertEquals("D1E2F3A4-B5C6-4D7E-8F90-A1B2C3D4E5F6", stored.get("task_id").getAsString());
        // The app sends the slot start in the server's form: "01:00 pm - 02:00 pm" becomes "01.00
        // pm".
        assertEquals("01.00 pm", stored.get("time_slot").getAsString());
        assertEquals("Wrote the parser", stored.get("comments").getAsString());

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_daily);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.frame_container).findViewById(R.id.recyclerview);
        // At least the date header and one update row must be drawn.
        waitFor(() -> list.getChildCount() >= 2);
        // The header uses English month names even though the default locale was set to French
        // above.
        String today = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH).format(new Date());
        assertEquals(today, ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Wrote the parser", ((TextView) row.findViewById(R.id.tvComment)).getText().toString());
        // The list shows the server's time text in lower case.
        assertEquals(stored.get("time").getAsString().toLowerCase(), ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void departmentWithoutTaskTypesSendsTheDefaultTask() throws Exception {
        // Registers a new Sales user directly with the stub; that department has no task types.
        JsonObject sales = call("Service1.svc/registerUser", "{\"name\":\"Sam Sales\",\"mobile\":\"9000000004\",\"email_id\":\"sam@x.example\","
                + "\"password\":\"sales123\",\"gender\":\"Male\",\"role_id\":\"C7D3E2F1-0A9B-4C8D-8E7F-6A5B4C3D2E10\","
                + "\"dept_id\":\"3F1C2A10-6B4E-4C8A-9D21-1A2B3C4D5E02\",\"reporting_to\":\"\"}");
        String id = sales.getAsJsonObject("DATA").get("user_id").getAsString();
        storeUser("9000000004", "sales123");
        Activity add = Robolectric.setupActivity(AddUpdateActivity.class);
        // The type spinner is hidden once an empty task type list arrives.
        waitFor(() -> add.findViewById(R.id.spinnerType).getVisibility() == View.GONE);
        waitFor(submit(add, "Called the clients")::isFinishing);
        JsonObject stored = last(updatesOf(id));
        // With no types to pick, the app sends this fixed task id instead.
        assertEquals("981D6817-573A-4397-AE21-F3905C27F6A7", stored.get("task_id").getAsString());
        assertEquals("Called the clients", stored.get("comments").getAsString());
    }

    @Test
    public void blankShortOrUntypedUpdateShowsErrorAndSendsNothing() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        Activity add = Robolectric.setupActivity(AddUpdateActivity.class);
        TextInputLayout input = add.findViewById(R.id.inputLayout_status_remark);
        Spinner type = add.findViewById(R.id.spinnerType);
        // Needs the selected view too, since the type error is set on that view's TextView.
        waitFor(() -> type.getCount() == 2 && type.getSelectedView() != null);
        submit(add, "");
        assertEquals("Update Cannot be blank", input.getError().toString());
        // "Done" has four characters, one short of the minimum.
        submit(add, "Done");
        assertEquals("Minimum 5 characters", input.getError().toString());
        // A valid comment with position 0 still selected fails the task type check.
        submit(add, "Wrote the parser");
        assertEquals("Select Task Type", ((TextView) type.getSelectedView()).getError().toString());
        // Gives any wrongly sent request half a second to reach the stub before counting.
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        assertFalse(add.isFinishing());
        // The one update is the employee's seeded row in the fresh stub, so none of the three
        // submits was stored.
        assertEquals(1, updatesOf(EMPLOYEE_ID).size());
    }

    @Test
    public void refusedOrFailedRequestsShowAMessageAndLeaveTheFormUsable() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        Activity add = Robolectric.setupActivity(AddUpdateActivity.class);
        Spinner type = add.findViewById(R.id.spinnerType);
        View button = add.findViewById(R.id.btn_login);
        waitFor(() -> type.getCount() == 2);
        type.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // five spaces pass the length check; the server trims them and refuses
        submit(add, "     ");
        waitFor(() -> "Comments are required".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());

        // From here the app's requests go to a port with no listener and fail to connect, while
        // call() still reaches the stub on its own port.
        pointAppAt(closedPort());
        ShadowToast.reset();
        submit(add, "Wrote the parser");
        // Any toast will do; the message for a connection failure is not fixed here.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(button.isEnabled());
        assertFalse(add.isFinishing());

        // task types that fail to load: a message, and Submit sends nothing
        ShadowToast.reset();
        // A new form started while the port is still closed cannot load its task types.
        Activity again = Robolectric.setupActivity(AddUpdateActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        submit(again, "Wrote the parser");
        assertFalse(again.isFinishing());
        // Still one: neither the refused blank comment nor the later attempts added a row.
        assertEquals(1, updatesOf(EMPLOYEE_ID).size());
    }
}
