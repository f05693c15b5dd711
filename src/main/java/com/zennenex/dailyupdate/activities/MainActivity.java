/*
 * Hosts the signed-in screen. It has a toolbar, a bottom navigation bar that swaps one of three
 * fragments into a single container, and an options menu whose items depend on the stored user's
 * role id. Several menu items open DialogUtil bottom sheets and post the entered name, plus a
 * department id where needed, as JSON to the backend; others start AddUpdateActivity or
 * AddUserActivity. Logout deletes the Firebase instance id on a background thread, clears the
 * stored user, and makes LoginActivity the only activity. The role id is read from a new
 * SessionManager at each use rather than kept in a field.
 */
package com.zennenex.dailyupdate.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.fragments.DailyFragment;
import com.zennenex.dailyupdate.fragments.Dashboard3Fragment;
import com.zennenex.dailyupdate.fragments.ProfileFragment;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.DialogUtil;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.view.BottomNavigationBehavior;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and used by the navigation listener to set titles, so the listener
     * depends on onCreate having run first.
     */
    private MaterialToolbar toolbar;


    /**
     * Each tap builds a new fragment and replaces the current one, so the old tab's fragment is
     * not reused and its state is dropped. The title carries the same version literal as
     * LoginActivity.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment fragment;
            switch (item.getItemId()) {

                case R.id.nav_daily:
                    toolbar.setTitle("Daily - 1.0.7");
                    fragment = new DailyFragment();
                    loadFragment(fragment);
                    return true;

                case R.id.nav_dashboard:
                    toolbar.setTitle("Dashboard - 1.0.7");
                    fragment = new Dashboard3Fragment();
                    loadFragment(fragment);
                    return true;

                case R.id.nav_profile:
                    toolbar.setTitle("Profile - 1.0.7");
                    fragment = new ProfileFragment();
                    loadFragment(fragment);
                    return true;

            }
            // Returning false for an unknown item id tells the bar not to show that item as
            // selected.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what lets onCreateOptionsMenu and
        // onPrepareOptionsMenu place their items on it.
        setSupportActionBar(toolbar);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The cast requires the navigation bar's parent to be a CoordinatorLayout; any other
        // parent would throw ClassCastException here.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) navigation.getLayoutParams();
        // Hands the bar's scroll reaction to BottomNavigationBehavior through the coordinator.
        layoutParams.setBehavior(new BottomNavigationBehavior());

        // The listener is not called for the initial tab, so the default title and fragment are
        // set here. On recreation this also replaces any restored fragment with a new dashboard,
        // so the bar does not restore its old tab either.
        navigation.setSaveEnabled(false);
        setTitle("Dashboard - 1.0.7");
        //loading the default fragment
        loadFragment(new Dashboard3Fragment());
    }


    /**
     * Replace removes whatever fragment is currently in frame_container. The commit is applied
     * asynchronously, so the new fragment is not attached as soon as this method returns.
     */
    private void loadFragment(Fragment fragment) {
        //replacing the fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible; per-role visibility is decided later, in
        // onPrepareOptionsMenu.
        return true;
    }

    /**
     * Runs before the menu is shown. The first hard-coded role id shows the department, role, user
     * and task-type items and hides add-task. The second shows everything except department. Any
     * other role sees only add-task among these five. Ids are compared ignoring case. Items not
     * touched here, such as logout, keep the visibility from the menu resource.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem nav_add_dept = menu.findItem(R.id.nav_add_dept);
        MenuItem nav_add_role = menu.findItem(R.id.nav_add_role);
        MenuItem nav_add_user = menu.findItem(R.id.nav_add_user);
        MenuItem nav_add_task_type = menu.findItem(R.id.nav_add_task_type);
        MenuItem nav_add_task = menu.findItem(R.id.nav_add_task);

        SessionManager sessionManager = new SessionManager(this);
        // Assumes a user is stored, because this screen is opened only after login or auto-login
        // has saved one.
        String role_id = sessionManager.getLoggedInUser().getRole_id();
        Log.d("WHAAAAATT", "onPrepareOptionsMenu: " + role_id);

        if (role_id.equalsIgnoreCase("A0E88F3E-353E-4FEA-99F7-EFA8E4227AAF")) {
            nav_add_dept.setVisible(true);
            nav_add_role.setVisible(true);
            nav_add_user.setVisible(true);
            nav_add_task_type.setVisible(true);
            nav_add_task.setVisible(false);
        } else if (role_id.equalsIgnoreCase("B5A9A78A-853B-488A-896F-D1AF385EA7C2")) {
            nav_add_dept.setVisible(false);
            nav_add_role.setVisible(true);
            nav_add_user.setVisible(true);
            nav_add_task_type.setVisible(true);
            nav_add_task.setVisible(true);

        } else {
            //Other Role
            nav_add_dept.setVisible(false);
            nav_add_role.setVisible(false);
            nav_add_user.setVisible(false);
            nav_add_task_type.setVisible(false);
            nav_add_task.setVisible(true);
        }


        // The visibility changes are made on the menu directly, and the super call's result
        // decides whether it is shown.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        switch (id) {
            case R.id.nav_add_dept:

                // Each add dialog is configured from scratch. The pattern "^.{3,}$" matches three
                // or more characters, for example "Ops" but not "HR", and the error text is paired
                // with it.
                DialogUtil.EditTextDialogData editTextDialogData = new DialogUtil.EditTextDialogData();
                editTextDialogData.setTitle("Add Department");
                editTextDialogData.setSubtitle("Note: Enter the Department Name");
                editTextDialogData.setPositiveButtonText("Add");
                editTextDialogData.setInputType(InputType.TYPE_CLASS_TEXT);
                editTextDialogData.setHint("Add Department");
                editTextDialogData.setText("");
                editTextDialogData.setErrorText("Minimum 3");
                editTextDialogData.setValidationPattern("^.{3,}$");
                // The lambda receives the text the user confirmed and sends it as the department
                // name.
                DialogUtil.showBottomSheetWithEdiText(MainActivity.this, editTextDialogData, value -> {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", value);

                        // Any reply that reaches onSuccess is taken as success; the body is not
                        // parsed, so server-side rejections in the body still show the success
                        // toast.
                        new ApiRequest(MainActivity.this).post("https://backend.example/dailyUpdateApi/Service1.svc/addDept", String.valueOf(jsonObject), new ApiListener() {
                            @Override
                            public void onSuccess(String response) {
                                Toast.makeText(MainActivity.this, "Department added successfully", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onError(String result, String error) {
                                //Error Callback
                                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                });
                return true;

            case R.id.nav_add_role:

                SessionManager sessionManager = new SessionManager(this);
                String role_id = sessionManager.getLoggedInUser().getRole_id();
                Log.d("WHAAAAATT", "onPrepareOptionsMenu: " + role_id);

                // The first role chooses a department inside the dialog. Every other role that
                // reaches this item adds the role to the department stored for its own user.
                if (role_id.equalsIgnoreCase("A0E88F3E-353E-4FEA-99F7-EFA8E4227AAF")) {
                    // This role picks the department in the dialog

                    DialogUtil.EditTextDialogData editTextDialogDataRole = new DialogUtil.EditTextDialogData();
                    editTextDialogDataRole.setTitle("Add Role");
                    editTextDialogDataRole.setSubtitle("Note: Enter the Role Name");
                    editTextDialogDataRole.setPositiveButtonText("Add");
                    editTextDialogDataRole.setInputType(InputType.TYPE_CLASS_TEXT);
                    editTextDialogDataRole.setHint("Add Role");
                    editTextDialogDataRole.setText("");
                    editTextDialogDataRole.setErrorText("Minimum 3");
                    editTextDialogDataRole.setValidationPattern("^.{3,}$");
                    // This two-value listener returns the entered name and the chosen department,
                    // which is sent as dept_id.
                    DialogUtil.showBottomSheetWithEdiTextDept(MainActivity.this, editTextDialogDataRole, new DialogUtil.OnUpdateClickListenerTwo() {
                        @Override
                        public void onClick(String value, String value2) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("name", value);
                                jsonObject.put("dept_id", value2);

                                new ApiRequest(MainActivity.this).post("https://backend.example/dailyUpdateApi/Service1.svc/addRole", String.valueOf(jsonObject), new ApiListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Toast.makeText(MainActivity.this, "Role added successfully", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onError(String result, String error) {
                                        //Error Callback
                                        Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                e.getMessage();
                            }
                        }
                    });

                } else {
                    //Other Role
                    DialogUtil.EditTextDialogData editTextDialogDataRole = new DialogUtil.EditTextDialogData();
                    editTextDialogDataRole.setTitle("Add Role");
                    editTextDialogDataRole.setSubtitle("Note: Enter the Role Name");
                    editTextDialogDataRole.setPositiveButtonText("Add");
                    editTextDialogDataRole.setInputType(InputType.TYPE_CLASS_TEXT);
                    editTextDialogDataRole.setHint("Add Role");
                    editTextDialogDataRole.setText("");
                    editTextDialogDataRole.setErrorText("Minimum 3");
                    editTextDialogDataRole.setValidationPattern("^.{3,}$");
                    DialogUtil.showBottomSheetWithEdiText(MainActivity.this, editTextDialogDataRole, value -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", value);
                            // The stored user's dept_id is read when the dialog is confirmed, not
                            // when the menu item is tapped.
                            jsonObject.put("dept_id", sessionManager.getLoggedInUser().getDept_id());

                            new ApiRequest(MainActivity.this).post("https://backend.example/dailyUpdateApi/Service1.svc/addRole", String.valueOf(jsonObject), new ApiListener() {
                                @Override
                                public void onSuccess(String response) {
                                    Toast.makeText(MainActivity.this, "Role added successfully", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onError(String result, String error) {
                                    //Error Callback
                                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                    });

                }
                return true;
            case R.id.nav_add_task:

                // Adding a task happens in its own activity; MainActivity stays on the back stack
                // beneath it.
                Intent intent2 = new Intent(MainActivity.this, AddUpdateActivity.class);
                startActivity(intent2);
                return true;

            case R.id.nav_add_task_type:
                SessionManager sessionManager1 = new SessionManager(this);
                String role_id1 = sessionManager1.getLoggedInUser().getRole_id();
                Log.d("WHAAAAATT", "onPrepareOptionsMenu: " + role_id1);

                // Same split as the role item: the first role picks the department, and others use
                // the department stored for their own user.
                if (role_id1.equalsIgnoreCase("A0E88F3E-353E-4FEA-99F7-EFA8E4227AAF")) {
                    // This role picks the department in the dialog

                    DialogUtil.EditTextDialogData editTextDialogDataTaskType = new DialogUtil.EditTextDialogData();
                    editTextDialogDataTaskType.setTitle("Add task type");
                    editTextDialogDataTaskType.setSubtitle("Note: Enter the Task type Name");
                    editTextDialogDataTaskType.setPositiveButtonText("Add");
                    editTextDialogDataTaskType.setInputType(InputType.TYPE_CLASS_TEXT);
                    editTextDialogDataTaskType.setHint("Add Task type");
                    editTextDialogDataTaskType.setText("");
                    editTextDialogDataTaskType.setErrorText("Minimum 3");
                    editTextDialogDataTaskType.setValidationPattern("^.{3,}$");
                    // Builds the same JSON shape as the role request, name plus dept_id, and sends
                    // it to the task-type endpoint.
                    DialogUtil.showBottomSheetWithEdiTextDept(MainActivity.this, editTextDialogDataTaskType, new DialogUtil.OnUpdateClickListenerTwo() {
                        @Override
                        public void onClick(String value, String value2) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("name", value);
                                jsonObject.put("dept_id", value2);

                                new ApiRequest(MainActivity.this).post("https://backend.example/dailyUpdateApi/Service1.svc/addTaskType", String.valueOf(jsonObject), new ApiListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Toast.makeText(MainActivity.this, "Task Type added successfully", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onError(String result, String error) {
                                        //Error Callback
                                        Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                e.getMessage();
                            }
                        }
                    });

                } else {
                    //Other Role
                    DialogUtil.EditTextDialogData editTextDialogDataTaskType = new DialogUtil.EditTextDialogData();
                    editTextDialogDataTaskType.setTitle("Add Task type");
                    editTextDialogDataTaskType.setSubtitle("Note: Enter the task type Name");
                    editTextDialogDataTaskType.setPositiveButtonText("Add");
                    editTextDialogDataTaskType.setInputType(InputType.TYPE_CLASS_TEXT);
                    editTextDialogDataTaskType.setHint("Add task type");
                    editTextDialogDataTaskType.setText("");
                    editTextDialogDataTaskType.setErrorText("Minimum 3");
                    editTextDialogDataTaskType.setValidationPattern("^.{3,}$");
                    DialogUtil.showBottomSheetWithEdiText(MainActivity.this, editTextDialogDataTaskType, value -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", value);
                            // As in the role branch, the department comes from the stored user at
                            // the moment the user confirms.
                            jsonObject.put("dept_id", sessionManager1.getLoggedInUser().getDept_id());

                            new ApiRequest(MainActivity.this).post("https://backend.example/dailyUpdateApi/Service1.svc/addTaskType", String.valueOf(jsonObject), new ApiListener() {
                                @Override
                                public void onSuccess(String response) {
                                    Toast.makeText(MainActivity.this, "Task Type added successfully", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onError(String result, String error) {
                                    //Error Callback
                                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                    });

                }
                return true;
            case R.id.nav_add_user:
                // AddUserActivity is opened on top of this screen; no data is passed in the
                // intent.
                Intent intent = new Intent(MainActivity.this, AddUserActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_logout:
                // deleteInstanceId blocks on network I/O, so it runs off the main thread. The
                // thread is not awaited, which means the session is cleared and login shown before
                // deletion finishes; failures are only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Drop the Firebase instance ID so a new one is generated

                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // Clearing the stored user before starting LoginActivity means its version check
                // will not auto-forward back here.
                new SessionManager(this).removeUser();
                Intent intent1 = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent1);
                // Closes every activity in this task, so Back from the login screen cannot return
                // to signed-in screens.
                finishAffinity();
                return true;
        }

        // Ids not handled above, including any from the menu resource without a case here, go to
        // the default handling.
        return super.onOptionsItemSelected(item);
    }


}
