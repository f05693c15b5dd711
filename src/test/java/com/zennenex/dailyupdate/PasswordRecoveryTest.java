/*
 * Walks the forgot-password flow of ForgetPasswordActivity, which swaps three fragments in one
 * container: enter mobile, enter OTP, reset password. openRecovery reaches it from the login
 * screen and keeps the controller so a test can recreate or destroy the activity. screen reads
 * whichever fragment is current, and submit types into it and taps its button. The OTP is taken
 * from the stub backend, and each step waits for the next fragment because replies arrive
 * asynchronously.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennenex.dailyupdate.activities.ForgetPasswordActivity;
import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.fragments.PassRecoveryEnterMobileFragment;
import com.zennenex.dailyupdate.fragments.PassRecoveryEnterOTPFragment;
import com.zennenex.dailyupdate.fragments.PassRecoveryResetPassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class PasswordRecoveryTest extends AppTestBase {

    /**
     * Replaced after recreate, so screen reads the fragments of the live instance.
     */
    private FragmentActivity activity;
    private ActivityController<ForgetPasswordActivity> controller;

    /**
     * Builds the recovery screen from the exact intent the forgot-password button started.
     */
    private FragmentActivity openRecovery() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_forgot_password).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), opened.getComponent().getClassName());
        controller = Robolectric.buildActivity(ForgetPasswordActivity.class, opened).setup();
        return activity = controller.get();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_password_recovery_container);
    }

    /** Types into the current screen's field and taps its button. */
    private void submit(int field, String text, int button) {
        ((TextView) screen().getView().findViewById(field)).setText(text);
        screen().getView().findViewById(button).performClick();
    }

    @Test
    public void otpLetsTheEmployeeSetANewPassword() throws Exception {
        openRecovery();
        submit(R.id.edt_mobile, EMPLOYEE, R.id.btn_getOtp);
        waitFor(() -> screen() instanceof PassRecoveryEnterOTPFragment);
        // turning the device keeps the step
        activity = controller.recreate().get();
        // The same step is shown after recreation.
        assertTrue(screen() instanceof PassRecoveryEnterOTPFragment);
        // The stub exposes the OTP it issued for this mobile.
        String otp = backend.otpFor(EMPLOYEE);
        assertNotNull(otp);
        submit(R.id.edt_otp, otp, R.id.btn_verify_otp);
        waitFor(() -> screen() instanceof PassRecoveryResetPassFragment);
        ((TextView) screen().getView().findViewById(R.id.edt_new_password)).setText("renewed1");
        submit(R.id.edt_re_new_password, "renewed1", R.id.btn_reset_password);
        waitFor(activity::isFinishing);
        assertEquals("200", login(EMPLOYEE, "renewed1").get("CODE").getAsString());
        // The stub now answers the new password with 200 and the old one with 201.
        assertEquals("201", login(EMPLOYEE, "employee123").get("CODE").getAsString());
    }

    @Test
    public void unknownMobileAndWrongOtpShowTheServerMessageAndStay() {
        openRecovery();
        // An unregistered number gets the server's message and the mobile step stays on screen.
        submit(R.id.edt_mobile, "9999999999", R.id.btn_getOtp);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Mobile number is not registered", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof PassRecoveryEnterMobileFragment);

        submit(R.id.edt_mobile, EMPLOYEE, R.id.btn_getOtp);
        waitFor(() -> screen() instanceof PassRecoveryEnterOTPFragment);
        // Appending a digit makes the entry differ from the issued OTP.
        submit(R.id.edt_otp, backend.otpFor(EMPLOYEE) + "9", R.id.btn_verify_otp);
        // Waits on the text rather than any toast, because the earlier toast is still the latest
        // one.
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof PassRecoveryEnterOTPFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheOtpRequestFailsIsQuiet() throws Exception {
        openRecovery();
        // A listening socket that nothing reads from: the OTP request connects but gets no reply,
        // so it is still pending when the activity is destroyed, and closing the socket afterwards
        // makes it fail.
        try (ServerSocket silent = new ServerSocket(0)) {
            pointAppAt(silent.getLocalPort());
            submit(R.id.edt_mobile, EMPLOYEE, R.id.btn_getOtp);
            controller.pause().stop().destroy();
        }
        // Gives the failing request a second to call back after destruction; an exception from
        // that late callback would fail the test.
        long settle = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settle);
        assertTrue(activity.isDestroyed());
    }
}
