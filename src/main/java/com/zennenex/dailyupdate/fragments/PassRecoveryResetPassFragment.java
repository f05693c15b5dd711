/*
 * Final step of password recovery: sets a new password for the mobile number passed in through the
 * fragment arguments. One TextWatcher is attached to both password fields. On every edit it
 * re-runs shouldEnableBtn, which both shows field errors and decides whether the reset button is
 * enabled. Pressing the button posts the number and the new password. A "200" response shows a
 * confirmation and finishes the host activity; any other result shows the server's message and
 * leaves the form in place.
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
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.EndPoint;
import com.zennenex.dailyupdate.view.MaterialProgressButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class PassRecoveryResetPassFragment extends Fragment {

    private static final String ARG_MOBILE_NO = "mobile_no";

    /**
     * Arguments survive fragment recreation, which the framework performs through the empty
     * constructor below.
     */
    public static PassRecoveryResetPassFragment newInstance(String mobile_no) {
        PassRecoveryResetPassFragment fragment = new PassRecoveryResetPassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE_NO, mobile_no);
        fragment.setArguments(args);
        return fragment;
    }

    private String mobile_no;
    private TextInputEditText newPassEdt, reNewPassEdt;
    private TextInputLayout newPassInputLayout, reNewPassInputLayout;
    private MaterialProgressButton resetPasswordBtn;

    public PassRecoveryResetPassFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pass_recovery_reset_pass, container, false);
        // Requires creation through newInstance; otherwise getArguments() is null here.
        mobile_no = getArguments().getString(ARG_MOBILE_NO);
        initView(root);
        return root;
    }

    private void initView(View root) {

        newPassEdt = root.findViewById(R.id.edt_new_password);
        reNewPassEdt = root.findViewById(R.id.edt_re_new_password);
        newPassInputLayout = root.findViewById(R.id.inputLayout_new_password);
        reNewPassInputLayout = root.findViewById(R.id.inputLayout_re_new_password);
        resetPasswordBtn = root.findViewById(R.id.btn_reset_password);

        setUpListener();
    }

    /**
     * Checks in order and stops at the first failure, setting or clearing errors as it goes.
     * Example: a new password "abc" sets the length error and returns false without looking at the
     * second field, so a mismatch error set earlier stays visible. A new password "abcd" with
     * "abce" clears the length error and sets the mismatch error.
     */
    private boolean shouldEnableBtn() {
        // Counts characters of any kind; 4 is the minimum.
        if (newPassEdt.getText().length() < 4) {
            newPassInputLayout.setError("New Password must be atleast 4 digits");
            return false;
        } else {
            newPassInputLayout.setError(null);
        }

        // Exact, case-sensitive comparison of the full strings.
        if (!(reNewPassEdt.getText().toString().equals(newPassEdt.getText().toString()))) {
            reNewPassInputLayout.setError("Re-entered password doesn't match");
            return false;
        } else {
            reNewPassInputLayout.setError(null);
        }
        return true;
    }

    private void setUpListener() {
        resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callResetPasswordApi();
            }
        });

        // The same watcher on both fields means a change to either one re-checks the pair, so
        // editing only the second field still re-validates the first.
        newPassEdt.addTextChangedListener(textWatcher);
        reNewPassEdt.addTextChangedListener(textWatcher);
    }

    /**
     * As a field initializer, the watcher exists from construction and is ready when setUpListener
     * runs from onCreateView.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // onTextChanged fires on each keystroke, so errors appear while typing rather than
            // only on submit.
            resetPasswordBtn.setEnabled(shouldEnableBtn());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void callResetPasswordApi() {
        resetPasswordBtn.showProgress(true);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mobile_no", mobile_no);
            // Only the new password is sent; the confirmation field serves just the local match
            // check.
            jsonBody.put("new_password", newPassEdt.getText().toString());
            ApiRequest apiRequest = new ApiRequest(getActivity());
            apiRequest.post(EndPoint.BASE_URL + "Service1.svc/reset_password", String.valueOf(jsonBody),
                    new ApiListener() {
                        @Override
                        public void onSuccess(String response) {
                            // A late callback after the fragment has detached returns here without
                            // touching the context or the button.
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("CODE").equals("200")) {
                                    Toast.makeText(getActivity(), "Password reset successfully", Toast.LENGTH_SHORT).show();
                                    // Finishing the activity closes the whole recovery flow, not
                                    // only this fragment.
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                            }
                            resetPasswordBtn.showProgress(false);
                        }

                        @Override
                        public void onError(String code, String message) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            resetPasswordBtn.showProgress(false);
                        }
                    });
        } catch (JSONException e) {
            e.getMessage();
        }
    }
}
