/*
 * Checks that both fields are filled and posts the phone number and password to the password login
 * endpoint. On status 1 it saves the returned token and moves to the dashboard through
 * openDashBoard; any other status shows a login error. A failed request goes to postRequest's
 * toast instead.
 */
package org.meldefen.sivokimobile.Activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.meldefen.sivokimobile.R;

/**
 * Logs in with phone number and password.
 */
public class PasswordLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        final EditText etPhone = findViewById(R.id.et_phone);
        final EditText etPassword = findViewById(R.id.et_password);
        final TextView tvError = findViewById(R.id.tv_error);
        final ProgressBar progressBar = findViewById(R.id.progress);

        findViewById(R.id.bt_login).setOnClickListener(v -> {
            final String phoneNo = etPhone.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // Both values are trimmed first, so a field holding only spaces counts as blank and no
            // request is sent.
            if (phoneNo.isEmpty() || password.isEmpty()) {
                tvError.setText(R.string.blank_field);
                return;
            }
            // Clears the error of an earlier attempt before the new request.
            tvError.setText("");
            postRequest("api/appphoneauth/loginPassword", progressBar, response -> {
                if (response.optInt("status") == 1) {
                    openDashBoard(phoneNo, response.optString("token"));
                } else {
                    tvError.setText(R.string.login_failed);
                }
            }, "phone_no", phoneNo, "password", password);
        });
    }
}
