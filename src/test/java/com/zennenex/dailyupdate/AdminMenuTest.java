/*
 * Covers the admin menu's bottom sheets for adding departments, roles and task types. sheet() logs
 * in and opens the sheet, pickDept() chooses a department, and add() types the name and presses
 * the add button. The checks then read the stub's answers or, for roles, its private table through
 * reflection. The admin picks a department, while a manager's entry goes to the manager's own
 * department, DEV.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zennenex.dailyupdate.activities.AddUpdateActivity;
import com.zennenex.dailyupdate.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stub.backend.StubBackend;

public class AdminMenuTest extends AppTestBase {
    /**
     * Ids of the stub's two departments; DEV is the manager's own, and SALES is at spinner
     * position 2.
     */
    static final String DEV = "3F1C2A10-6B4E-4C8A-9D21-1A2B3C4D5E01", SALES = "3F1C2A10-6B4E-4C8A-9D21-1A2B3C4D5E02";

    /** Opens the menu item as the stored user and returns the bottom sheet it shows. */
    private Dialog sheet(String mobile, String password, int item) throws Exception {
        storeUser(mobile, password);
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(item);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the department at the given position once getDept has filled the sheet's spinner. */
    private static void pickDept(Dialog sheet, int position) {
        Spinner spinner = sheet.findViewById(R.id.spinnerDept);
        // Three entries: the entry at position 0 and the two departments.
        waitFor(() -> spinner.getCount() == 3);
        assertEquals("Choose Department", spinner.getItemAtPosition(0).toString());
        spinner.setSelection(position);
        // The add button is enabled once a department is picked.
        waitFor(() -> sheet.findViewById(R.id.bottom_sheet_button2).isEnabled());
    }

    private static void add(Dialog sheet, String name) {
        ((TextView) sheet.findViewById(R.id.edt_updated_text)).setText(name);
        sheet.findViewById(R.id.bottom_sheet_button2).performClick();
    }

    /** The stub's stored rows of a table (its answers leave the dept_id of roles out). */
    @SuppressWarnings("unchecked")
    private String deptOf(String table, String name) throws Exception {
        // Reads StubBackend's private db field, a map from table name to row list, because the
        // role answers omit dept_id.
        Field db = StubBackend.class.getDeclaredField("db");
        db.setAccessible(true);
        for (Map<String, String> row : ((Map<String, List<Map<String, String>>>) db.get(backend)).get(table)) {
            if (name.equals(row.get("name"))) return row.get("dept_id");
        }
        // Null when no row has that name; an unknown table throws on the null list.
        return null;
    }

    /** Whether the stub's answer to the test's own GET names the text. */
    private boolean lists(String path, String text) {
        try {
            return call(path, null).toString().contains(text);
        } catch (Exception e) {
            // Wrapped because a BooleanSupplier for waitFor cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void adminAddsDepartmentOfAtLeastThreeCharacters() throws Exception {
        Dialog sheet = sheet(ADMIN, "admin123", R.id.nav_add_dept);
        ((TextView) sheet.findViewById(R.id.edt_updated_text)).setText("IT");
        assertFalse(sheet.findViewById(R.id.bottom_sheet_button2).isEnabled());
        assertEquals("Minimum 3", ((TextInputLayout) sheet.findViewById(R.id.inputLayout_updated_text)).getError().toString());
        add(sheet, "Ops");
        // Quoted so only an exact "Ops" name matches, not a longer one containing it.
        waitFor(() -> lists("Service1.svc/getDept", "\"Ops\""));
    }

    @Test
    public void adminAddsRoleToPickedDepartmentAndManagerToOwn() throws Exception {
        Dialog sheet = sheet(ADMIN, "admin123", R.id.nav_add_role);
        pickDept(sheet, 2);
        add(sheet, "Sales Lead");
        waitFor(() -> lists("Service1.svc/getRole", "Sales Lead"));
        assertEquals(SALES, deptOf("roles", "Sales Lead"));

        // The manager adds without picking a department, and the role lands in DEV.
        add(sheet(MANAGER, "manager123", R.id.nav_add_role), "Tester");
        waitFor(() -> lists("Service1.svc/getRole", "Tester"));
        assertEquals(DEV, deptOf("roles", "Tester"));
    }

    @Test
    public void taskTypeGoesToPickedOrOwnDepartmentAndIntoAddUpdate() throws Exception {
        Dialog sheet = sheet(ADMIN, "admin123", R.id.nav_add_task_type);
        pickDept(sheet, 2);
        add(sheet, "Calls");
        waitFor(() -> lists("Service1.svc/getTaskType/" + SALES, "Calls"));

        add(sheet(MANAGER, "manager123", R.id.nav_add_task_type), "Review");
        waitFor(() -> lists("Service1.svc/getTaskType/" + DEV, "Review"));
        storeUser(EMPLOYEE, "employee123");
        Spinner types = Robolectric.setupActivity(AddUpdateActivity.class).findViewById(R.id.spinnerType);
        // Three entries: Calls went to SALES, so the DEV employee sees only the entry at position
        // 0, Coding and Review.
        waitFor(() -> types.getCount() == 3);
        assertEquals("Coding", types.getItemAtPosition(1).toString());
        assertEquals("Review", types.getItemAtPosition(2).toString());
    }
}
