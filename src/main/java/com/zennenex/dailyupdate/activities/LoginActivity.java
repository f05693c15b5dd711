/*
 * Runs the sign-in screen. On creation it wires the two input fields so that every edit re-runs a
 * length check, and that check enables or disables the login button; it also sends a version
 * request to the backend. A login click first asks Firebase for the device's instance-id token,
 * then posts the mobile number, password and token as JSON. A "200" reply is mapped with Gson onto
 * a User, stored through the shared sessionManager, and the task is replaced by MainActivity. The
 * version reply either forwards an already stored user to MainActivity or, when the server version
 * differs from the built-in one, blocks the screen with an update dialog.
 */
package com.zennenex.dailyupdate.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.model.User;
import com.zennenex.dailyupdate.view.MaterialProgressButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    TextView tvVersion;
    MaterialProgressButton btnLogin;
    MaterialButton btnForgotPwd;
    TextInputLayout textInputLayoutMob, textInputLayoutPwd;
    TextInputEditText textInputEditTextMob, textInputEditTextPwd;
    /**
     * Assigned only in checkVersion, where it holds the non-cancelable update dialog.
     */
    AlertDialog dialog;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both the version callback and the login callback read or write the stored user through
        // this one instance, so it must exist before checkVersion is called at the end of
        // onCreate.
        sessionManager = new SessionManager(this);

        super.onCreate(savedInstanceState);

        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // Turning on auto-init lets Firebase Messaging create its token without an explicit
        // request, so a token can be ready when loginApi asks for one.
        fm.setAutoInitEnabled(true);

        setContentView(R.layout.activity_login);


        tvVersion = findViewById(R.id.version);
        // The same literal is compared with the server's NEW_VERSION in checkVersion and appears
        // in MainActivity's titles, so all these places must change together.
        tvVersion.setText("1.0.7");
        btnLogin = findViewById(R.id.btn_login);
        btnForgotPwd = findViewById(R.id.btn_forgot_password);
        textInputLayoutMob = findViewById(R.id.inputLayout_login_email);
        textInputLayoutPwd = findViewById(R.id.inputLayout_login_password);
        textInputEditTextMob = findViewById(R.id.edt_login_email);
        textInputEditTextPwd = findViewById(R.id.edt_login_password);
        // shouldEnable is not called before the first edit, so until the user types, the button's
        // enabled state is whatever the layout declares.
        textInputEditTextMob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluates both fields on every keystroke, so an edit in the mobile field can
                // also clear or set the password error.
                btnLogin.setEnabled(shouldEnable());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Same check as the mobile watcher, so the button state always reflects both fields,
        // whichever one changed.
        textInputEditTextPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btnLogin.setEnabled(shouldEnable());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is enabled only after shouldEnable has passed, but the fields are
                // read again later, when the token arrives.
                loginApi();
            }
        });

        btnForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPasswordActivity.openActivity(LoginActivity.this);
            }
        });

        checkVersion();
    }

    /**
     * Checks the mobile field first and shows at most one error at a time. Example: mobile "98765"
     * (5 characters) sets the mobile error and returns false whatever the password is; a
     * 10-character mobile with password "abc" sets the password error instead. Only lengths are
     * compared, so any characters count, and 11 or more characters in the mobile field also pass.
     */
    private boolean shouldEnable() {
        if (textInputEditTextMob.getText().length() < 10) {
            textInputLayoutPwd.setErrorEnabled(false);
            textInputLayoutMob.setErrorEnabled(true);
            textInputLayoutMob.setError("Mobile Number must be 10 digits");
            return false;
        } else if (textInputEditTextPwd.getText().length() < 4) {
            textInputLayoutMob.setErrorEnabled(false);
            textInputLayoutPwd.setErrorEnabled(true);
            textInputLayoutPwd.setError("Password must be atleast 4 digits");
            return false;
        } else {
            textInputLayoutMob.setErrorEnabled(false);
            textInputLayoutPwd.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Asynchronous in two stages: the Firebase token request completes first, and only inside its
     * callback is the login request built and posted. Repeated clicks start separate token
     * requests and separate posts.
     */
    private void loginApi() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // When the token cannot be obtained, a warning is logged and no login
                        // request is sent; the user sees no message.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String deviceToken = task.getResult().getToken();
                        Log.d(TAG, "onComplete: SSSDDDD" + deviceToken);


                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The fields are read here, inside the callback, so text edited
                            // between the click and the token's arrival is what gets sent.
                            jsonObject.put("mobile", textInputEditTextMob.getText().toString());
                            jsonObject.put("password", textInputEditTextPwd.getText().toString());
                            jsonObject.put("token", deviceToken);
                            // The JSON object is sent as a string body; the server's reply comes
                            // back through onSuccess or onError of the listener.
                            new ApiRequest(LoginActivity.this).post("https://backend.example/dailyUpdateApi/Service1.svc/loginUser", String.valueOf(jsonObject), new ApiListener() {
                                @Override
                                public void onSuccess(String response) {
                                    //Success Callback
                                    Log.d(TAG, "onSuccess: " + response);
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(response);
                                        // CODE and MESSAGE must both be present. If either is
                                        // missing, getString throws and the catch below shows the
                                        // generic toast.
                                        String code = jsonObject1.getString("CODE");
                                        String message = jsonObject1.getString("MESSAGE");

                                        // Codes are compared as strings, ignoring case: "200" logs
                                        // in, "201" only shows the server's message, and any other
                                        // code shows the generic message.
                                        if (code.equalsIgnoreCase("200")) {
                                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                            Gson gson = new Gson();
                                            JSONObject data = jsonObject1.getJSONObject("DATA");
                                            // DATA is turned back into text and mapped by Gson
                                            // onto User's fields by name; a missing DATA object
                                            // throws JSONException before anything is stored.
                                            User user = gson.fromJson(String.valueOf(data), User.class);
                                            Log.d(TAG, "onSuccess: " + user.toString());

                                            sessionManager.setUserData(user);

                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            // Finishing the whole affinity removes this screen
                                            // from the back stack, so Back from MainActivity does
                                            // not return to login.
                                            finishAffinity();

                                        } else if (code.equalsIgnoreCase("201")) {
                                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(LoginActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(LoginActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(String result, String error) {
                                    //Error Callback
                                    Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                    }
                });
    }

    /**
     * Fires once from onCreate. The reply decides whether a stored user skips login or an update
     * dialog blocks the screen. A network error leaves the user on the login screen, even when a
     * user is stored.
     */
    private void checkVersion() {
        new ApiRequest(this).get("https://backend.example/dailyUpdateApi/Service1.svc/getVersion", new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // DATA must contain OLD_VERSION, NEW_VERSION, URL and IS_STORE; a missing key
                    // throws and ends in the generic toast below.
                    JSONObject jsonObject1 = new JSONObject(response);
                    jsonObject1.getJSONObject("DATA").getString("OLD_VERSION");
                    final String NEW_VERSION = jsonObject1.getJSONObject("DATA").getString("NEW_VERSION");
                    final String URL = jsonObject1.getJSONObject("DATA").getString("URL");
                    final String IS_STORE = jsonObject1.getJSONObject("DATA").getString("IS_STORE");

                    // This is plain string equality, not an ordering. A server value of "1.0.8" or
                    // "1.0.6" both lead to the update dialog, and only "1.0.7" lets the app
                    // continue.
                    if (NEW_VERSION.equalsIgnoreCase("1.0.7")) {

                        // Auto-login happens here, only after a matching version reply, not
                        // directly in onCreate.
                        if (sessionManager.getLoggedInUser() != null) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setTitle("New Update").setMessage("New Update available, update it now.")
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        SessionManager sessionManager = new SessionManager(LoginActivity.this);
                                        // The stored user is cleared before the app leaves for the
                                        // update, so the next launch asks for login again.
                                        sessionManager.removeUser();

                                        // "yes", in any case, sends the user to the store listing;
                                        // any other value opens the server-supplied URL.
                                        if (IS_STORE.equalsIgnoreCase("yes")) {
                                            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                            try {
                                                // The market scheme needs a store app; without one,
                                                // ActivityNotFoundException sends the same listing
                                                // to the web address below.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        } else {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                                // Targets Chrome's main component explicitly; if
                                                // that component is not installed, the catch falls
                                                // back to a generic view intent.
                                                intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                intent.setData(Uri.parse(URL));
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                // Chrome not available, let the system pick a browser
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        // Declining the update closes the login screen, so the app
                                        // cannot be used past an outdated version check.
                                        LoginActivity.this.finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert);

                        dialog = builder.create();
                        // Back presses and outside taps cannot dismiss the dialog, which leaves
                        // Update or Cancel as the only ways out.
                        dialog.setCancelable(false);
                        dialog.show();

                        // The icon view is looked up only after show, because the dialog's views
                        // exist only from then on; the null check covers layouts without that id.
                        ImageView icon = dialog.findViewById(android.R.id.icon);
                        if (icon != null) {
                            icon.setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
            }

            // Failures are ignored here, so no dialog appears and the screen stays usable for
            // manual login.
            @Override
            public void onError(String result, String error) {
                //Error Callback
            }
        });
    }
}
