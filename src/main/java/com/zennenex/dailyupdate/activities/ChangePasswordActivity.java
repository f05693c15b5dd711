/*
 * Lets the logged-in user change their password on one screen. Every edit to any of the three
 * fields re-runs the validation, and the submit button is enabled only when it passes. A click
 * sends the session's mobile number with the old and new passwords as JSON to the change-password
 * service. A CODE of "200" in the reply shows a success toast and closes the screen, and any other
 * code shows the server's MESSAGE. The button's progress indicator is switched on at the click and
 * off again in every callback branch.
 */
package com.zennenex.dailyupdate.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.view.MaterialProgressButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Its enabled state is driven by the text watcher, and it shows a progress indicator while a
     * request is pending.
     */
    MaterialProgressButton submitBtn;
    private TextInputEditText oldPassEdt, newPassEdt, reNewPassEdt;
    private TextInputLayout newPassInputLayout, reNewPassInputLayout, oldPassInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        setUpListener();
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }


    private void initView() {
        oldPassEdt = findViewById(R.id.edt_old_pass);
        newPassEdt = findViewById(R.id.edt_new_password);
        reNewPassEdt = findViewById(R.id.edt_login_re_new_password);
        reNewPassInputLayout = findViewById(R.id.inputLayout_re_new_password);
        oldPassInputLayout = findViewById(R.id.inputLayout_old_pass);
        newPassInputLayout = findViewById(R.id.inputLayout_new_password);
        submitBtn = findViewById(R.id.btn_reset_password);
    }


    /**
     * Checks the old password, then the new one, then the confirmation, and stops at the first
     * failure. Only that field gets an error, and errors are cleared on the fields that passed
     * before it. For example, an old password of "abc" (3 characters) sets the error on the
     * old-password layout and returns false, leaving the other two layouts as they were.
     */
    private boolean shouldEnableBtn() {
        if (oldPassEdt.getText().length() < 4) {
            oldPassInputLayout.setError("Password must be atleast 4 digits");
            return false;
        } else {
            oldPassInputLayout.setError(null);
        }

        if (newPassEdt.getText().length() < 4) {
            newPassInputLayout.setError("New Password must be atleast 4 digits");
            return false;
        } else {
            newPassInputLayout.setError(null);
        }

        // Compares the whole strings, so the confirmation must match exactly, including case; the
        // new password is already known to be at least 4 characters here.
        if (!(reNewPassEdt.getText().toString().equals(newPassEdt.getText().toString()))) {
            reNewPassInputLayout.setError("Re-entered password doesn't match");
            return false;
        } else {
            reNewPassInputLayout.setError(null);
        }
        return true;
    }

    private void setUpListener() {
        oldPassEdt.addTextChangedListener(textWatcher);
        newPassEdt.addTextChangedListener(textWatcher);
        reNewPassEdt.addTextChangedListener(textWatcher);

        // The body holds the mobile number read from the session at click time and the raw text of
        // the two password fields.
        submitBtn.setOnClickListener(v -> {
            submitBtn.showProgress(true);
            try {
                JSONObject obj = new JSONObject();
                obj.put("mobile_no", new SessionManager(this).getLoggedInUser().getMobile());
                obj.put("old_password", oldPassEdt.getText().toString());
                obj.put("new_password", newPassEdt.getText().toString());
                ApiRequest apiRequest = new ApiRequest(this);
                apiRequest.post("https://service.example/dailyUpdateApi/Service1.svc/change_password", String.valueOf(obj), new ApiListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // CODE is compared as the string "200", so a reply whose CODE is not a
                            // string or is missing goes to the JSONException branch.
                            if (result.getString("CODE").equals("200")) {
                                Toast.makeText(getApplicationContext(), "Password Changed Successfully!", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), result.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                            }
                            // finish() does not end this method, so the progress indicator is
                            // still reset after a success.
                            submitBtn.showProgress(false);
                        } catch (JSONException e) {
                            Toast.makeText(ChangePasswordActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                            submitBtn.showProgress(false);
                        }
                    }

                    @Override
                    public void onError(String error_code, String error_msg) {
                        Toast.makeText(ChangePasswordActivity.this, error_msg, Toast.LENGTH_SHORT).show();
                        submitBtn.showProgress(false);
                    }
                });
            } catch (JSONException e) {
                e.getMessage();
            }
        });


    }

    /**
     * One watcher is shared by all three fields, so typing the first character in any of them
     * validates the whole form. That can flag the old-password field as soon as the user starts
     * typing.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            submitBtn.setEnabled(shouldEnableBtn());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
