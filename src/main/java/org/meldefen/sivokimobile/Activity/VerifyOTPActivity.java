/*
 * Posts the typed code, together with the phone number from the intent, to the OTP login endpoint.
 * Status 1 stores the session through openDashBoard and moves to the dashboard; any other status
 * shows a wrong-code message.
 */
package org.meldefen.sivokimobile.Activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.Util.SessionManager;

/**
 * Logs in with the one-time code sent to the number that SendOTPActivity3rdParty passes on.
 */
public class VerifyOTPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Read once when the screen opens; it is the number the code was sent to.
        final String phoneNo = getIntent().getStringExtra(SessionManager.KEY_PHONE);
        final EditText etOtp = findViewById(R.id.et_otp);
        final TextView tvError = findViewById(R.id.tv_error);
        final ProgressBar progressBar = findViewById(R.id.progress);

        findViewById(R.id.bt_verify).setOnClickListener(v -> {
            String otp = etOtp.getText().toString().trim();
            // A code that is blank after trimming sends no request.
            if (otp.isEmpty()) {
                tvError.setText(R.string.blank_field);
                return;
            }
            tvError.setText("");
            // On a failed request, postRequest shows its toast and the typed code stays in place.
            postRequest("api/appphoneauth/loginOtp", progressBar, response -> {
                if (response.optInt("status") == 1) {
                    openDashBoard(phoneNo, response.optString("token"));
                } else {
                    tvError.setText(R.string.wrong_otp);
                }
            }, "phone_no", phoneNo, "otp", otp);
        });
    }
}
