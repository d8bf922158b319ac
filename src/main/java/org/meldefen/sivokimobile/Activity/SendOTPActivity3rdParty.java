/*
 * Takes a phone number and asks the back end to send it a one-time code. On status 1 it starts
 * VerifyOTPActivity with the number as the SessionManager.KEY_PHONE extra. Any other status shows
 * that the number is not registered.
 */
package org.meldefen.sivokimobile.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.Util.SessionManager;

/**
 * Asks the back end to send a one-time code by SMS, then opens VerifyOTPActivity for the number.
 */
public class SendOTPActivity3rdParty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_otp);
        final EditText etPhone = findViewById(R.id.et_phone);
        final TextView tvError = findViewById(R.id.tv_error);
        final ProgressBar progressBar = findViewById(R.id.progress);

        findViewById(R.id.bt_send).setOnClickListener(v -> {
            final String phoneNo = etPhone.getText().toString().trim();
            // The number is trimmed, so spaces alone count as blank and nothing is sent.
            if (phoneNo.isEmpty()) {
                tvError.setText(R.string.blank_field);
                return;
            }
            tvError.setText("");
            postRequest("api/appphoneauth/sendOtp", progressBar, response -> {
                if (response.optInt("status") == 1) {
                    Intent intent = new Intent(getApplicationContext(), VerifyOTPActivity.class);
                    // VerifyOTPActivity reads the number under this same key, so the two must
                    // match.
                    intent.putExtra(SessionManager.KEY_PHONE, phoneNo);
                    // This screen is not finished here, so going back from the code screen returns
                    // to it.
                    startActivity(intent);
                } else {
                    tvError.setText(R.string.phone_not_registered);
                }
            }, "phone_no", phoneNo);
        });
    }
}
