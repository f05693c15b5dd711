/*
 * Collects a new user's details and posts them as JSON to the register endpoint. onCreate binds
 * the views and fills the gender spinner locally. It then starts three independent GET requests,
 * each filling one spinner with a placeholder plus the server's items, in whatever order the
 * responses arrive. Submitting runs validateFields and, only if that passes, addUser, which reads
 * the same spinners through getSelectedId. addUser turns on the submit button's progress at its
 * start and turns it off on every path except success, where the activity finishes instead.
 */
package com.zennenex.dailyupdate.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.EndPoint;
import com.zennenex.dailyupdate.helper.Util;
import com.zennenex.dailyupdate.model.Base;
import com.zennenex.dailyupdate.view.MaterialProgressButton;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user. Roles, departments and managers are loaded into spinners, each with a
 * disabled placeholder at position 0.
 */
public class AddUserActivity extends AppCompatActivity {

    MaterialToolbar toolbar;
    TextInputLayout inputLayoutName, inputLayoutMobile, inputLayoutEmail, inputLayoutPassword;
    TextInputEditText edtName, edtMobile, edtEmail, edtPassword;
    Spinner spinnerGender, spinnerRole, spinnerDept, spinnerManager;
    MaterialProgressButton buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);

        toolbar = findViewById(R.id.toolbar);
        inputLayoutName = findViewById(R.id.inputLayout_name);
        inputLayoutMobile = findViewById(R.id.inputLayout_mobile);
        inputLayoutEmail = findViewById(R.id.inputLayout_email);
        inputLayoutPassword = findViewById(R.id.inputLayout_password);
        edtName = findViewById(R.id.edt_name);
        edtMobile = findViewById(R.id.edt_mobile);
        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        spinnerGender = findViewById(R.id.spinnerGender);
        spinnerRole = findViewById(R.id.spinnerRole);
        spinnerDept = findViewById(R.id.spinnerDept);
        spinnerManager = findViewById(R.id.spinnerManager);
        buttonSubmit = findViewById(R.id.btn_submit);

        toolbar.setTitle("Add User");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Gender holds plain strings, so addUser reads its selection with String.valueOf rather
        // than getSelectedId, which casts to Base.
        setSpinner(spinnerGender, Arrays.asList("Choose Gender", "Female", "Male"));
        // Until a response arrives the spinner has no adapter, so its selected position is
        // AdapterView.INVALID_POSITION (-1) and getSelectedId returns "" for it; submitting before
        // the roles load therefore fails the role check.
        getBaseList(EndPoint.BASE_URL + EndPoint.GET_ROLES, spinnerRole, "Choose Role");
        getBaseList(EndPoint.BASE_URL + EndPoint.GET_DEPARTMENTS, spinnerDept, "Choose Department");
        getBaseList(EndPoint.BASE_URL + EndPoint.GET_MANAGERS, spinnerManager, "Choose Reporting Manager");

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    addUser();
                }
            }
        });
    }

    /**
     * Checks all three text fields first so every text error shows at once, then the spinners one
     * at a time, stopping at the first unchosen one. Example: a blank name with no role chosen
     * shows only the name error and returns false before the role is looked at; fixing the name
     * and submitting again then flags the role. Gender and manager are not required.
     */
    private boolean validateFields() {
        boolean valid = true;

        if (Util.isNullOrBlank(edtName.getText().toString())) {
            inputLayoutName.setError("Name cannot be blank");
            valid = false;
        } else {
            // Clearing on success removes an error left by an earlier failed submit.
            inputLayoutName.setError(null);
        }

        if (!Util.isMobileValid(edtMobile.getText().toString())) {
            inputLayoutMobile.setError("Invalid mobile number");
            valid = false;
        } else {
            inputLayoutMobile.setError(null);
        }

        // Counts characters of any kind, so "abc" (3) fails and "ab12" (4) passes.
        if (edtPassword.getText().length() < 4) {
            inputLayoutPassword.setError("Password must be atleast 4 digits");
            valid = false;
        } else {
            inputLayoutPassword.setError(null);
        }

        if (!valid) {
            return false;
        }

        if (getSelectedId(spinnerRole).length() == 0) {
            showSpinnerError(spinnerRole, "Select Role");
            return false;
        }

        if (getSelectedId(spinnerDept).length() == 0) {
            showSpinnerError(spinnerDept, "Select Department");
            return false;
        }

        return true;
    }

    /**
     * Setting the error on the selected TextView, which is the placeholder row, shows the message
     * as an error icon on the spinner itself.
     */
    private void showSpinnerError(Spinner spinner, String error) {
        // The spinner has no selected view until its list is loaded
        TextView errorText = (TextView) spinner.getSelectedView();
        if (errorText != null) {
            errorText.setError(error);
        }
    }

    /**
     * The id of the chosen item, or "" while the placeholder is selected.
     */
    private String getSelectedId(Spinner spinner) {
        // Position 0 is the placeholder and -1 means no adapter yet; both give "". The cast relies
        // on the spinner having been filled by getBaseList with Base items.
        if (spinner.getSelectedItemPosition() > 0) {
            Base base = (Base) spinner.getSelectedItem();
            return base.getId();
        }
        return "";
    }

    /**
     * An unchosen gender or manager is sent as an empty string, because both read as "" while
     * their placeholder is selected.
     */
    private void addUser() {
        buttonSubmit.showProgress(true);

        String gender = "";
        if (spinnerGender.getSelectedItemPosition() > 0) {
            gender = String.valueOf(spinnerGender.getSelectedItem());
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // Name and email are trimmed, but mobile and password are sent exactly as typed.
            jsonObject.put("name", edtName.getText().toString().trim());
            jsonObject.put("mobile", edtMobile.getText().toString());
            jsonObject.put("email_id", edtEmail.getText().toString().trim());
            jsonObject.put("password", edtPassword.getText().toString());
            jsonObject.put("gender", gender);
            jsonObject.put("role_id", getSelectedId(spinnerRole));
            jsonObject.put("dept_id", getSelectedId(spinnerDept));
            jsonObject.put("reporting_to", getSelectedId(spinnerManager));

            ApiRequest apiRequest = new ApiRequest(AddUserActivity.this);
            apiRequest.post(EndPoint.BASE_URL + EndPoint.REGISTER_USER, String.valueOf(jsonObject), new ApiListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        // The server reports its own result in CODE and MESSAGE inside a
                        // successful HTTP response; getString throws JSONException if either key
                        // is missing, which lands in the catch below.
                        String CODE = jsonObject1.getString("CODE");
                        String MESSAGE = jsonObject1.getString("MESSAGE");
                        Toast.makeText(AddUserActivity.this, MESSAGE, Toast.LENGTH_SHORT).show();
                        // Only CODE "200" ends the screen; any other code keeps the form filled so
                        // the user can correct it and submit again.
                        if (CODE.equalsIgnoreCase("200")) {
                            finish();
                        } else {
                            buttonSubmit.showProgress(false);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(AddUserActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                        buttonSubmit.showProgress(false);
                    }
                }

                @Override
                public void onError(String code, String message) {
                    // Reached for network failures and non-2xx HTTP statuses; message is whatever
                    // ApiRequest passed, which can be the raw response body.
                    Toast.makeText(AddUserActivity.this, message, Toast.LENGTH_SHORT).show();
                    buttonSubmit.showProgress(false);
                }
            });
        } catch (JSONException e) {
            e.getMessage();
            buttonSubmit.showProgress(false);
        }
    }

    /**
     * Fills one spinner from a list endpoint. Each DATA element must have string "id" and "name"
     * fields; a missing one throws, and the spinner is left without items. Example: DATA with
     * three roles produces four adapter entries, the placeholder at 0 and the roles at 1 to 3, so
     * position 1 maps to DATA[0].
     */
    private void getBaseList(String url, final Spinner spinner, final String placeholder) {
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.get(url, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("CODE").equals("200")) {
                        List<Base> bases = new ArrayList<>();
                        JSONArray dataArray = object.getJSONArray("DATA");
                        for (int i = 0; i < dataArray.length(); i++) {
                            Base base = new Base();
                            base.setId(dataArray.getJSONObject(i).getString("id"));
                            base.setName(dataArray.getJSONObject(i).getString("name"));
                            bases.add(base);
                        }
                        // Inserted after the loop so the placeholder sits at index 0, which
                        // isEnabled and getSelectedId both treat as "nothing chosen".
                        bases.add(0, new Base("", placeholder));
                        setSpinner(spinner, bases);
                    } else {
                        // A non-200 code leaves the spinner with no adapter, so its selection
                        // stays empty.
                        Toast.makeText(AddUserActivity.this, object.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(AddUserActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String code, String message) {
            }
        });
    }

    /**
     * The first item is the placeholder: shown grey in the dropdown and not selectable.
     */
    private <T> void setSpinner(Spinner spinner, List<T> items) {
        // Generic so the same placeholder behaviour serves both the String gender list and the
        // Base lists.
        ArrayAdapter<T> spinnerArrayAdapter = new ArrayAdapter<T>(AddUserActivity.this, android.R.layout.simple_spinner_item, items) {
            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 stops the user from picking the placeholder from the
                // dropdown, while setSelection can still show it at the start.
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
                // Both branches set a colour because a recycled dropdown row that once showed the
                // placeholder would otherwise keep its grey text.
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // Starts on the placeholder; false skips the selection animation.
        spinner.setSelection(0, false);
    }
}
