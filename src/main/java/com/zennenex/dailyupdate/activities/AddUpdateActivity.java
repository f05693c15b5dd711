/*
 * Lets a logged-in user post a short hourly work update made of a comment, an hourly time slot
 * and, when the user's department has them, a task type. onCreate wires up the views. It fills the
 * time spinner from the current hour through addTimeSlot and asks the server for the department's
 * task types through getTaskType. That reply either fills a second spinner through addTaskType or
 * hides it and fixes the task id. The two spinner listeners write timeSlot and task_type_id, which
 * the submit button validates and sendUpdate posts as JSON. A success reply closes the activity
 * through the overridden finish; any other outcome shows a toast and hides the button's progress.
 */
package com.zennenex.dailyupdate.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.model.Base;
import com.zennenex.dailyupdate.view.MaterialProgressButton;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUpdateActivity extends AppCompatActivity {

    MaterialToolbar toolbar;
    Spinner spinnerTime, spinnerTaskType;
    MaterialProgressButton buttonSubmit;
    TextInputEditText etComment;
    TextInputLayout textInputLayout;
    boolean fromNotification = false;
    /**
     * Both stay empty until a spinner listener or the task-type reply sets them, and the submit
     * handler treats an empty string as not chosen. timeSlot holds the start of the chosen hour,
     * e.g. "09.00 am". task_type_id holds a Base id, or the fixed id used when task types are
     * hidden.
     */
    String timeSlot = "", task_type_id = "";

    /**
     * The views must be looked up before addTimeSlot and getTaskType use spinnerTime and
     * spinnerTaskType. When the activity is started with any extras at all, they are read as a
     * notification payload, and its tag replaces the "Add Update" title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update);

        toolbar = findViewById(R.id.toolbar);
        buttonSubmit = findViewById(R.id.btn_login);
        spinnerTime = findViewById(R.id.spinnerTime);
        spinnerTaskType = findViewById(R.id.spinnerType);
        textInputLayout = findViewById(R.id.inputLayout_status_remark);
        etComment = findViewById(R.id.edt_status_remark);

        toolbar.setTitle("Add Update");
        // The toolbar's navigation icon behaves like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // addTimeSlot sets the time spinner's adapter and preselection before its listener is
        // attached below. The initial selection still reaches that listener when the spinner is
        // laid out, so timeSlot is filled without a tap. getTaskType returns at once and fills the
        // task spinner later, when the reply arrives.
        addTimeSlot();
        getTaskType();

        if (getIntent() != null) {

            if (getIntent().getExtras() != null) {
                fromNotification = true;
                Bundle bundle = getIntent().getExtras();
                String title = bundle.getString("title");
                String body = bundle.getString("body");
                String click_action = bundle.getString("click_action");
                String tag = bundle.getString("tag");

                Log.d("NOTIFICATIONBUNDLE", "title: " + title);
                Log.d("NOTIFICATIONBUNDLE", "body: " + body);
                Log.d("NOTIFICATIONBUNDLE", "click_action: " + click_action);
                Log.d("NOTIFICATIONBUNDLE", "tag: " + tag);

                // The tag is read as a two-digit hour. "09", "10" and "11" give an AM title such
                // as "10:00 AM", and every other value gives PM, so "03" shows "03:00 PM".
                if (tag.equalsIgnoreCase("09") || tag.equalsIgnoreCase("10") || tag.equalsIgnoreCase("11")) {
                    toolbar.setTitle(tag + ":00 AM");
                } else {
                    toolbar.setTitle(tag + ":00 PM");
                }
            }
        }

        // Each enabled position maps to the start hour of the slot shown at that position by
        // addTimeSlot. Position 1, shown as "09:00 am - 10:00 am", stores "09.00 am", and position
        // 12 stores "08.00 pm". The stored text uses a dot and lower-case am/pm, unlike the
        // displayed labels, and sendUpdate posts it as time_slot.
        spinnerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Position 0 is the disabled hint row; selecting it leaves timeSlot as it was.
                    case 0:
                        break;
                    case 1:
                        timeSlot = "09.00 am";
                        break;
                    case 2:
                        timeSlot = "10.00 am";
                        break;
                    case 3:
                        timeSlot = "11.00 am";
                        break;
                    case 4:
                        timeSlot = "12.00 pm";
                        break;
                    case 5:
                        timeSlot = "01.00 pm";
                        break;
                    case 6:
                        timeSlot = "02.00 pm";
                        break;
                    case 7:
                        timeSlot = "03.00 pm";
                        break;
                    case 8:
                        timeSlot = "04.00 pm";
                        break;
                    case 9:
                        timeSlot = "05.00 pm";
                        break;
                    case 10:
                        timeSlot = "06.00 pm";
                        break;
                    case 11:
                        timeSlot = "07.00 pm";
                        break;
                    case 12:
                        timeSlot = "08.00 pm";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 is the "Choose Task Type" hint added by addTaskType, so task_type_id stays
        // empty until a real type is picked. Any other position takes the id of the selected Base.
        spinnerTaskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    Base base = (Base) parent.getSelectedItem();
                    task_type_id = base.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Checks run in a fixed order and stop at the first failure: comment present, comment at
        // least five characters, time slot chosen, then a task type only if its spinner is
        // showing. sendUpdate is called only when all of them pass.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lengths count the raw text, spaces included, while sendUpdate trims before
                // sending. A comment of exactly 4 characters passes the first check and stops at
                // the second.
                if (etComment.getText().length() < 1) {
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError("Update Cannot be blank");
                } else if (etComment.getText().length() < 5) {
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError("Minimum 5 characters");
                } else if (timeSlot.length() == 0) {
                    Toast.makeText(AddUpdateActivity.this, "Select Time Slot", Toast.LENGTH_SHORT).show();
                } else {
                    // spinnerTaskType is hidden when the server replied 201, and task_type_id
                    // already holds a fixed id then, so this check is skipped. Before any reply
                    // arrives, visibility is whatever the layout sets.
                    if (spinnerTaskType.getVisibility() == View.VISIBLE) {
                        if (task_type_id.length() == 0) {
                            // The error is drawn on the spinner's selected row view, which shows
                            // the hint text while nothing is chosen.
                            TextView errorText = (TextView) spinnerTaskType.getSelectedView();
                            // The spinner has no selected view when the task types did not load
                            if (errorText != null)
                                errorText.setError("Select Task Type");
                        } else {
                            sendUpdate();
                        }
                    } else {
                        sendUpdate();
                    }
                }
            }
        });
    }

    /**
     * Builds the update as JSON from the session's user id, the two spinner fields and the trimmed
     * comment, then posts it. The button shows progress from here until a reply. Each reply path
     * that keeps the activity open hides the progress again, and a 200 reply finishes the activity
     * instead.
     */
    private void sendUpdate() {
        // Clears any comment error left by an earlier failed check.
        textInputLayout.setErrorEnabled(false);
        buttonSubmit.showProgress();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", new SessionManager(AddUpdateActivity.this).getLoggedInUser().getUser_id());
            jsonObject.put("task_id", task_type_id);
            jsonObject.put("time_slot", timeSlot);
            jsonObject.put("comments", etComment.getText().toString().trim());

            ApiRequest apiRequest = new ApiRequest(AddUpdateActivity.this);
            // The reply is expected to be JSON with string fields CODE and MESSAGE. MESSAGE is
            // shown to the user in both the success and the failure branch.
            apiRequest.post("https://updates.example/dailyUpdateApi/UpdateService.svc/addUpdate", String.valueOf(jsonObject), new ApiListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);

                        String CODE = jsonObject1.getString("CODE");
                        String MESSAGE = jsonObject1.getString("MESSAGE");
                        // Only CODE "200" counts as saved, and the activity then closes through
                        // the finish override. Any other code, e.g. "500", keeps the form open
                        // with its input so the user can try again.
                        if (CODE.equalsIgnoreCase("200")) {
                            Toast.makeText(AddUpdateActivity.this, MESSAGE, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AddUpdateActivity.this, MESSAGE, Toast.LENGTH_SHORT).show();
                            buttonSubmit.hideProgress();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks CODE or MESSAGE, lands here.
                        Toast.makeText(AddUpdateActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                        buttonSubmit.hideProgress();
                    }
                }

                @Override
                public void onError(String code, String MESSAGE) {
                    // Errors reported by ApiRequest only show their message to the user.
                    Toast.makeText(AddUpdateActivity.this, MESSAGE, Toast.LENGTH_SHORT).show();
                    buttonSubmit.hideProgress();
                }
            });

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Every finish() call in this activity comes through here. On API 21 and above it uses
     * finishAndRemoveTask, which closes the activity and removes its task from the recent-tasks
     * list. Older devices only finish the activity.
     */
    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    /**
     * Builds the time-slot list from the current hour and preselects its last entry. Slots are one
     * hour long and start at 09:00. From 10:00 on, the list holds only slots that have already
     * ended; during the 09 hour the 09–10 slot is also offered. The list stops growing at 12
     * slots, the last ending at 09:00 pm.
     */
    private void addTimeSlot() {
        List<String> categories = new ArrayList<String>();
        String CurrentTime;
        // "HH" gives the hour of day in two-digit 24-hour form, "00" to "23", from the current
        // time in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH", Locale.getDefault());
        Date date = new Date();
        CurrentTime = dateFormat.format(date);
        // Each case lists the hint plus every slot ending by the current hour. For example, at
        // 14:35 the key is "14", giving the hint and five slots from 09:00 am to 02:00 pm.
        switch (CurrentTime) {
            case "09":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                break;
            case "10":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                break;
            case "11":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                break;
            case "12":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                break;
            case "13":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                break;
            case "14":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                break;
            case "15":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                break;
            case "16":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                break;
            case "17":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                break;
            case "18":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                categories.add(9, "05:00 pm - 06:00 pm");
                break;
            case "19":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                categories.add(9, "05:00 pm - 06:00 pm");
                categories.add(10, "06:00 pm - 07:00 pm");
                break;
            case "20":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                categories.add(9, "05:00 pm - 06:00 pm");
                categories.add(10, "06:00 pm - 07:00 pm");
                categories.add(11, "07:00 pm - 08:00 pm");
                break;
            case "21":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                categories.add(9, "05:00 pm - 06:00 pm");
                categories.add(10, "06:00 pm - 07:00 pm");
                categories.add(11, "07:00 pm - 08:00 pm");
                categories.add(12, "08:00 pm - 09:00 pm");
                break;
            case "22":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                categories.add(9, "05:00 pm - 06:00 pm");
                categories.add(10, "06:00 pm - 07:00 pm");
                categories.add(11, "07:00 pm - 08:00 pm");
                categories.add(12, "08:00 pm - 09:00 pm");
                break;
            case "23":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                categories.add(9, "05:00 pm - 06:00 pm");
                categories.add(10, "06:00 pm - 07:00 pm");
                categories.add(11, "07:00 pm - 08:00 pm");
                categories.add(12, "08:00 pm - 09:00 pm");
                break;
            case "24":
                categories.add(0, "Choose Time Slot");
                categories.add(1, "09:00 am - 10:00 am");
                categories.add(2, "10:00 am - 11:00 am");
                categories.add(3, "11:00 am - 12:00 pm");
                categories.add(4, "12:00 pm - 01:00 pm");
                categories.add(5, "01:00 pm - 02:00 pm");
                categories.add(6, "02:00 pm - 03:00 pm");
                categories.add(7, "03:00 pm - 04:00 pm");
                categories.add(8, "04:00 pm - 05:00 pm");
                categories.add(9, "05:00 pm - 06:00 pm");
                categories.add(10, "06:00 pm - 07:00 pm");
                categories.add(11, "07:00 pm - 08:00 pm");
                categories.add(12, "08:00 pm - 09:00 pm");
                break;
            // Hours "00" to "08" match no case, so the list stays empty. The spinner then has
            // nothing to select, timeSlot stays empty and submitting shows "Select Time Slot".
            default:
                break;
        }

        // Row 0 is a hint: it cannot be picked from the dropdown and is drawn grey, while real
        // slots are black.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(AddUpdateActivity.this, android.R.layout.simple_spinner_item, categories) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTime.setAdapter(spinnerArrayAdapter);
        // Starts at the hint without animation. The switch below then moves the selection to the
        // newest slot when the hour has one.
        spinnerTime.setSelection(0, false);

        Log.d("TAG", "addTimeSlot: " + CurrentTime);

        // The chosen index is the last row of the list built above. "14" selects 5, the "01:00 pm
        // - 02:00 pm" slot, which the listener turns into "01.00 pm". From "21" on it stays at 12,
        // the "08:00 pm - 09:00 pm" slot.
        switch (CurrentTime) {
            case "09":
                spinnerTime.setSelection(1);
                break;
            case "10":
                spinnerTime.setSelection(1);
                break;
            case "11":
                spinnerTime.setSelection(2);
                break;
            case "12":
                spinnerTime.setSelection(3);
                break;
            case "13":
                spinnerTime.setSelection(4);
                break;
            case "14":
                spinnerTime.setSelection(5);
                break;
            case "15":
                spinnerTime.setSelection(6);
                break;
            case "16":
                spinnerTime.setSelection(7);
                break;
            case "17":
                spinnerTime.setSelection(8);
                break;
            case "18":
                spinnerTime.setSelection(9);
                break;
            case "19":
                spinnerTime.setSelection(10);
                break;
            case "20":
                spinnerTime.setSelection(11);
                break;
            case "21":
                spinnerTime.setSelection(12);
                break;
            case "22":
                spinnerTime.setSelection(12);
                break;
            case "23":
                spinnerTime.setSelection(12);
                break;
            case "24":
                spinnerTime.setSelection(12);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the task types of the logged-in user's department, whose id is appended
     * to the URL path. The reply decides whether the task-type spinner is shown and required, or
     * hidden with a fixed task id.
     */
    private void getTaskType() {
        String url = "https://updates.example/dailyUpdateApi/Service1.svc/getTaskType/"
                + new SessionManager(AddUpdateActivity.this).getLoggedInUser().getDept_id();

        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.get(url, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result1 = new JSONObject(response);

                    String CODE = result1.getString("CODE");
                    // CODE "201" hides the spinner and sets task_type_id to a fixed id, so the
                    // submit check for a task type is skipped.
                    if (CODE.equalsIgnoreCase("201")) {
                        spinnerTaskType.setVisibility(View.GONE);
                        task_type_id = "981D6817-573A-4397-AE21-F3905C27F6A7";
                    } else if (CODE.equalsIgnoreCase("200")) {
                        spinnerTaskType.setVisibility(View.VISIBLE);
                        List<Base> baseList = new ArrayList<>();
                        JSONArray jsonArray = result1.getJSONArray("DATA");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Base base = new Base();
                            base.setId(jsonArray.getJSONObject(i).getString("id"));
                            base.setName(jsonArray.getJSONObject(i).getString("name"));
                            baseList.add(base);
                        }
                        addTaskType(baseList);
                    }
                } catch (JSONException e) {
                    // On a malformed reply the spinner keeps its layout visibility and
                    // task_type_id stays empty.
                    Toast.makeText(AddUpdateActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String code, String MESSAGE) {
                // A failed request only shows the message; nothing is retried.
                Toast.makeText(AddUpdateActivity.this, MESSAGE, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Installs the server's task types in spinnerTaskType behind a leading hint row and starts the
     * spinner on that hint.
     */
    private void addTaskType(List<Base> baseList) {
        // The hint is inserted into the caller's own list and carries an empty id, matching the
        // empty task_type_id that means nothing chosen. The listener ignores position 0 anyway.
        baseList.add(0, new Base("","Choose Task Type"));

        // ArrayAdapter shows each item's toString(), so the row text comes from Base. Row 0 is
        // disabled and grey, as in the time-slot adapter.
        ArrayAdapter<Base> spinnerArrayAdapter = new ArrayAdapter<Base>(AddUpdateActivity.this, android.R.layout.simple_spinner_item, baseList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTaskType.setAdapter(spinnerArrayAdapter);
        // Selecting the hint without animation leaves task_type_id empty until the user picks a
        // type.
        spinnerTaskType.setSelection(0, false);
    }

}
