package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.view.MaterialProgressButton;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWithVersionFieldsAndButtons() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals("1.0.7", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertTrue(activity.findViewById(R.id.edt_login_email).isShown());
        assertTrue(activity.findViewById(R.id.edt_login_password).isShown());
        MaterialProgressButton login = activity.findViewById(R.id.btn_login);
        assertEquals("Login", ((MaterialButton) login.getChildAt(0)).getText().toString());
        assertEquals("Forgot Password?", ((MaterialButton) activity.findViewById(R.id.btn_forgot_password)).getText().toString());

        ((TextView) activity.findViewById(R.id.edt_login_email)).setText("900000000");
        assertEquals("Mobile Number must be 10 digits", ((TextInputLayout) activity.findViewById(R.id.inputLayout_login_email)).getError().toString());
        assertFalse(login.isEnabled());
    }
}
