/*
 * Runs the first step of password recovery: it takes a mobile number, checks it and asks the
 * server to send an OTP to it. The button is enabled only at exactly ten characters. A click runs
 * validateFields and calls callSendOtpApi only when that returns null. On CODE 200 the host
 * ForgetPasswordActivity is told to move to the OTP step with the same number.
 */
package com.zennenex.dailyupdate.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zennenex.dailyupdate.helper.Util;
import com.zennenex.dailyupdate.view.MaterialProgressButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class PassRecoveryEnterMobileFragment extends Fragment {


    /**
     * Takes no arguments, so the fragment needs no bundle to start.
     */
    public static PassRecoveryEnterMobileFragment newInstance() {
        return new PassRecoveryEnterMobileFragment();
    }

    private TextInputEditText mobileEdt;
    private TextInputLayout mobileInputLayout;
    private MaterialProgressButton getOtpBtn;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public PassRecoveryEnterMobileFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pass_recovery_enter_mobile, container, false);
        initView(root);
        return  root;
    }

    private void initView(View root) {

        mobileEdt = root.findViewById(R.id.edt_mobile);
        mobileInputLayout = root.findViewById(R.id.inputLayout_mobile);
        getOtpBtn = root.findViewById(R.id.btn_getOtp);

        setUpListener();
    }

    private void setUpListener() {
        getOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means both checks passed; otherwise the error is already shown on
                // the input layout.
                if (validateFields() == null)
                    callSendOtpApi();
            }
        });

        mobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a full 10-digit number enables the button
                if (charSequence.length() == 10)
                    getOtpBtn.setEnabled(true);
                else
                    getOtpBtn.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Returns the first failing check's message or null; the empty check runs before
     * Util.isMobileValid, and each passing check clears the error shown on the layout.
     */
    private String validateFields() {
        if (TextUtils.isEmpty(mobileEdt.getText().toString())) {
            mobileInputLayout.setError("Please enter your mobile number");
            return mobileInputLayout.getError().toString();
        } else
            mobileInputLayout.setError(null);

        if (!Util.isMobileValid(mobileEdt.getText().toString())) {
            mobileInputLayout.setError("Invalid mobile number");
            return mobileInputLayout.getError().toString();
        } else
            mobileInputLayout.setError(null);

        return null;
    }

    private void callSendOtpApi() {
        // The progress state is set before the request, and each listener path that runs while
        // attached turns it off again.
        getOtpBtn.showProgress(true);
        try {
            JSONObject jsonBody = new JSONObject();
            // The body is a single field, {"mobile_no": number} with the text exactly as typed.
            jsonBody.put("mobile_no", mobileEdt.getText().toString());
            ApiRequest apiRequest = new ApiRequest(getActivity());
            apiRequest.post("https://api.worklog.example/dailyUpdateApi/Service1.svc/send_otp", String.valueOf(jsonBody),
                    new ApiListener() {
                        @Override
                        public void onSuccess(String response) {
                            // The reply can arrive after the fragment has detached; returning
                            // early avoids a null context for Toast and for the cast to
                            // ForgetPasswordActivity.
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("CODE").equals("200")) {
                                    Toast.makeText(getActivity(), "An OTP is sent to registered mobile number", Toast.LENGTH_SHORT).show();
                                    ((ForgetPasswordActivity)getActivity()).transactToEnterOtpFragment(mobileEdt.getText().toString());
                                } else {
                                    getOtpBtn.showProgress(false);
                                    Toast.makeText(getActivity(), jsonObject.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                // Catches any Exception, so a malformed reply or a host of another
                                // type ends here with a generic message.
                                Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                            }
                            // Reached on every attached success path, including after the move to
                            // the OTP step.
                            getOtpBtn.showProgress(false);
                        }

                        @Override
                        public void onError(String url, String message) {
                            // Network failures show the message passed by ApiRequest and re-enable
                            // the button's normal state.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            getOtpBtn.showProgress(false);
                        }
                    });
        } catch (JSONException e) {
            // Only building the body can throw here, and in that case no request is sent.
            e.getMessage();
        }
    }
}
