/*
 * Hosts the password-recovery flow as three fragments swapped into one container: mobile entry,
 * then OTP entry, then reset password. The first step is added when the activity is created. The
 * two public transact methods each replace the current step with the next one and pass the mobile
 * number to its factory. Each replace is committed without a back-stack entry, so Back leaves the
 * activity instead of returning to an earlier step.
 */
package com.zennenex.dailyupdate.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.fragments.PassRecoveryEnterMobileFragment;
import com.zennenex.dailyupdate.fragments.PassRecoveryEnterOTPFragment;
import com.zennenex.dailyupdate.fragments.PassRecoveryResetPassFragment;

public class ForgetPasswordActivity extends AppCompatActivity {

    FrameLayout container;
    /**
     * Every transaction in this activity goes through this manager, and all of them target the
     * same container id.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        container = findViewById(R.id.frameLayout_password_recovery_container);

        // The first step gets only an exit transition, so it appears without the slide-in used by
        // the later steps.
        Fragment fragment = PassRecoveryEnterMobileFragment.newInstance();
        fragment.setExitTransition(TransitionInflater.from(this).inflateTransition(R.transition.slide_out_fade_transition));
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A recreated activity keeps the step that its fragment manager restored
        if (fragmentManager.findFragmentById(R.id.frameLayout_password_recovery_container) == null)
            transaction.replace(R.id.frameLayout_password_recovery_container, fragment).commit();
        setUpListener();
    }

    private void setUpListener() {

    }

    /**
     * Replaces whatever step is showing with the OTP entry, giving it the mobile number. It slides
     * in and will slide out when the next step replaces it.
     */
    public void transactToEnterOtpFragment(String mobile) {
        Fragment fragment = PassRecoveryEnterOTPFragment.newInstance(mobile);
        fragment.setExitTransition(TransitionInflater.from(this).inflateTransition(R.transition.slide_out_fade_transition));
        fragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.slide_in_fade_transition));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout_password_recovery_container, fragment).commit();
    }

    /**
     * Shows the final reset step for the given mobile number, using the same
     * replace-without-back-stack pattern as the OTP step.
     */
    public void transactToResetPasswordFragment(String mobile_no) {
        Fragment fragment = PassRecoveryResetPassFragment.newInstance(mobile_no);
        fragment.setExitTransition(TransitionInflater.from(this).inflateTransition(R.transition.slide_out_fade_transition));
        fragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.slide_in_fade_transition));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout_password_recovery_container, fragment).commit();
    }
}
