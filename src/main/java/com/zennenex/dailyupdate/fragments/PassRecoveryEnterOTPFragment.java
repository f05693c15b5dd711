/*
 * Second step of password recovery: takes the OTP the user received for a mobile number and asks
 * the server to verify it. The number arrives through the fragment arguments set by newInstance.
 * The verify button is enabled only while the OTP field is non-empty. On a "200" response the host
 * activity is told to move to the reset-password step with the same number; any other result shows
 * a message and leaves the user on this screen.
 */
package com.zennenex.dailyupdate.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.activities.ForgetPasswordActivity;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.EndPoint;
import com.zennenex.dailyupdate.view.MaterialProgressButton;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class PassRecoveryEnterOTPFragment extends Fragment {

    private static final String ARG_MOBILE = "mobile";

    /**
     * Passing the number through arguments rather than a constructor lets the framework restore it
     * when it recreates the fragment.
     */
    public static PassRecoveryEnterOTPFragment newInstance(String mobile) {
        PassRecoveryEnterOTPFragment fragment = new PassRecoveryEnterOTPFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    private String mobile;
    private TextInputEditText otpEdt;
    private MaterialProgressButton verifyOtpBtn;

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public PassRecoveryEnterOTPFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pass_recovery_enter_otp, container, false);
        // Requires creation through newInstance; without arguments, getArguments() returns null
        // here.
        mobile = getArguments().getString(ARG_MOBILE);
        initView(root);
        return root;
    }

    private void initView(View root) {

        otpEdt = root.findViewById(R.id.edt_otp);
        verifyOtpBtn = root.findViewById(R.id.btn_verify_otp);

        setUpListener();
    }

    private void setUpListener() {
        verifyOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callVerifyOtpApi();
            }
        });

        otpEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any entered OTP enables the button
                if (charSequence.length() > 0)
                    verifyOtpBtn.setEnabled(true);
                else
                    verifyOtpBtn.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void callVerifyOtpApi() {
        verifyOtpBtn.showProgress(true);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mobile_no", mobile);
            jsonBody.put("otp", otpEdt.getText().toString());
            ApiRequest apiRequest = new ApiRequest(getActivity());
            // The OTP is sent exactly as typed; the only local check is that it is non-empty.
            apiRequest.post(EndPoint.BASE_URL + "Service1.svc/verify_otp", String.valueOf(jsonBody),
                    new ApiListener() {
                        @Override
                        public void onSuccess(String response) {
                            // The response can arrive after the fragment has left its activity;
                            // returning early avoids using a null context, and it also leaves the
                            // button's progress as it is.
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Requires the host to be ForgetPasswordActivity; any other host
                                // makes the cast throw, and the catch below turns that into the
                                // generic message.
                                if (jsonObject.getString("CODE").equals("200")) {
                                    ((ForgetPasswordActivity) getActivity()).transactToResetPasswordFragment(mobile);
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both the success and failure branches, including after
                            // the host has been asked to switch fragments.
                            verifyOtpBtn.showProgress(false);
                        }

                        @Override
                        public void onError(String code, String message) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            verifyOtpBtn.showProgress(false);
                        }
                    });
        } catch (JSONException e) {
            e.getMessage();
        }
    }
}
