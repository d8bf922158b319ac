/*
 * Hosts the signed-in web dashboard in a WebView and takes the user through the account checks the
 * server requires before that page is loaded. onCreate configures the WebView, exposes JavaScript
 * bridge objects to the page and, when a network is present, calls requestDashBoard with the
 * stored token. The server's answer then opens the terms dialog, the first-time email dialog or
 * the password dialog, or else loads the returned redirect URL. Each dialog posts to its own
 * endpoint through Volley, and most success paths call requestDashBoard again, so the checks
 * repeat until all pass. The shared dialog and progressBar2 fields always point at the most
 * recently built dialog and its spinner, and network callbacks act on whatever those fields hold
 * when they run.
 */
package org.meldefen.sivokimobile.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.Util.Connectivity;
import org.meldefen.sivokimobile.Util.Constant;
import org.meldefen.sivokimobile.Util.SessionManager;
import org.meldefen.sivokimobile.Util.Sinersimobile;

/**
 * Activity whose state is spread across the fields below; the dialog-related fields are
 * overwritten each time a new dialog is built, so only one dialog flow is tracked at a time.
 */
public class DashBoardActivity extends BaseActivity {
    /**
     * Tag used for the Volley debug logs written in every error listener.
     */
    private static String TAG = DashBoardActivity.class.getSimpleName();
    private WebView webView;
    private ProgressBar progressBar;
    SessionManager session;
    /**
     * jwtToken is read once in onCreate and sent as "token" in every request; emailId is
     * overwritten from each successful dashboard response.
     */
    String jwtToken, emailId;
    private static int SPLASH_TIME_OUT= 2000;
    /**
     * Point at the error labels of the email or password dialog built most recently, since each
     * dialog builder reassigns them.
     */
    TextView emailError, passError;
    /**
     * Spinner inside the current dialog, shown while checkEmailExist, verifyEmailId or
     * updatePassword is in flight.
     */
    ProgressBar progressBar2;
    /**
     * The dialog currently on screen; builders replace it, and Volley callbacks dismiss whichever
     * dialog it refers to when the response arrives.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById can return the WebView.
        setContentView(R.layout.activity_dash_board);
        webView = findViewById(R.id.webView1);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only when the installed build carries
            // the debuggable flag.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

//       Config webView setting
        final WebSettings settings = webView.getSettings();
        // JavaScript must be enabled, or the page could not call the bridge objects registered
        // below.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getBaseContext().getCacheDir().getPath());
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used whenever one exists, even if stale,
        // and the network is used only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // DOM storage lets the page keep localStorage data between loads.
        settings.setDomStorageEnabled(true);

        // Each object is visible to page scripts under the given name, e.g.
        // JSActionForLogout.action(); bridge methods run on a WebView background thread, which is
        // why the ones that touch the UI post to runOnUiThread.
        webView.addJavascriptInterface(new JavaScriptAction(), "JSActionForLogout");
        webView.addJavascriptInterface(new JSActionPracticetestsanalytics(), "JSActionPracticetestsanalytics");
        webView.addJavascriptInterface(new JSActionFulllengthtestsanalytics(), "JSActionFulllengthtestsanalytics");
        webView.addJavascriptInterface(new JSActionFinaltestsanalytics(), "JSActionFinaltestsanalytics");
        webView.addJavascriptInterface(new JSActionAgree(), "JSActionAgreebutton");
        webView.addJavascriptInterface(new JSActionPasswordUpdate(), "JSActionUpdatepassword");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layer rendering on KitKat and later, software rendering on older releases.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; the spinner shown here is
                // hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // A navigation to exactly the base URL, ignoring case, is treated as the end
                    // of the session: history is cleared, a time-up toast is shown, the user is
                    // logged out and the activity finishes. Any exception here is only printed, so
                    // the connectivity check below still runs.
                    if (url.equalsIgnoreCase(Constant.subBaseUrl)) {
                        view.clearHistory();
                        Toast.makeText(DashBoardActivity.this, "Waktu Anda sudah habis", Toast.LENGTH_SHORT).show();
                        session.logoutUser();
                        DashBoardActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This check runs at the start of every page load, so a slow-connection result at
                // any navigation ends the activity once the non-cancelable alert's only button,
                // OK, is pressed.
                if(!Connectivity.isConnectedFast(DashBoardActivity.this)) {
                    AlertDialog alertDialog2 = new AlertDialog.Builder(DashBoardActivity.this).create();
                    alertDialog2.setTitle("Waspada");
                    alertDialog2.setMessage(getString(R.string.slow_internet));
                    alertDialog2.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DashBoardActivity.this.finish();
                                }
                            });
                    alertDialog2.setCancelable(false);
                    alertDialog2.show();
                }
                // The base callback runs before the spinner is shown, and it runs even when the
                // branches above have finished the activity.
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Uses the older callback that receives an int code; the description is only shown
                // in a toast and the load is not retried.
                Toast.makeText(DashBoardActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner for each finished page, including pages reached through
                // redirects.
                progressBar.setVisibility(View.GONE);
            }
        });

        // Looked up after the client is installed; the client's callbacks reach it only once a
        // page load begins, and loads here start from requestDashBoard's response.
        progressBar = findViewById(R.id.progress1);

        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // Token saved at login under the key "token"; with a null value, org.json's put leaves the
        // key out of the request body.
        jwtToken = user.get("token");

        // Without any network connection a non-cancelable alert is shown whose only button closes
        // the activity, so no request is made.
        if (Constant.haveNetworkConnection(DashBoardActivity.this)){
            try {
                requestDashBoard(jwtToken);
            } catch (JSONException e) {
                // params.put is the only source of this exception; it is printed and the screen
                // stays without content.
                e.printStackTrace();
            }
        } else {
            AlertDialog alertDialog2 = new AlertDialog.Builder(DashBoardActivity.this).create();
            alertDialog2.setTitle("Waspada");
            alertDialog2.setMessage(getString(R.string.no_internet));
            alertDialog2.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DashBoardActivity.this.finish();
                        }
                    });
            alertDialog2.setCancelable(false);
            alertDialog2.show();
        }
    }

    /**
     * Posts the token to verifyOtp and routes the user by the reply. For example, {verified:1,
     * aggree:1, email_id_updated:"1", password_updated:"0"} opens the mandatory password dialog,
     * while verified:0 logs out. The email check comes before the password check, and the terms
     * check comes before both, so a user missing all three sees the terms first. The call only
     * queues the request; the routing happens later on the main thread, where Volley delivers
     * responses.
     */
    private void requestDashBoard(final String jwt) throws JSONException {

        // Shown before queueing and hidden at the end of both the success and the error listener.
        progressBar.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        params.put("token", jwt);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Constant.subBaseUrl+"api/appphoneauth/verifyOtp",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Logs the whole response body at debug level.
                        Log.d("dataaaa...", response.toString());
                        try {
                            // getInt throws if "verified" is missing or not numeric; that lands in
                            // the catch below and shows request_failed.
                            int verify = response.getInt("verified");
                            if (verify==1){
                                // Read before the terms branch, so a reply without redirect_url
                                // fails through the catch even when it only needs the terms
                                // dialog.
                                final String LoginUrl = response.getString("redirect_url");
                                int agreeNotAgree = response.getInt("aggree");
                                // Only 0 opens the terms dialog; any other value moves on to the
                                // email and password checks.
                                if (agreeNotAgree==0){
                                    String termAndServices = response.getString("aggree_notaggree_html");
                                    showTermServicesDialog(termAndServices);
                                } else {
                                    String passwordUpdated = response.getString("password_updated");
                                    // getString also turns a numeric value into text, so both 1
                                    // and "1" match the comparisons below.
                                    String emailIdUpdated = response.getString("email_id_updated");
                                    emailId = response.getString("email_id");
                                    if (emailIdUpdated.equals("1")){
                                        if (passwordUpdated.equals("1")){
                                            // Even with every check passed, the page is loaded
                                            // only when the connection is judged fast; otherwise
                                            // the same closing alert as in onPageStarted is shown.
                                            if (Connectivity.isConnectedFast(DashBoardActivity.this)){
                                                webView.loadUrl(LoginUrl);
                                            } else {
                                                AlertDialog alertDialog2 = new AlertDialog.Builder(DashBoardActivity.this).create();
                                                alertDialog2.setTitle("Waspada");
                                                alertDialog2.setMessage(getString(R.string.slow_internet));
                                                alertDialog2.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                DashBoardActivity.this.finish();
                                                            }
                                                        });
                                                alertDialog2.setCancelable(false);
                                                alertDialog2.show();
                                            }
                                        } else {
                                            // Email confirmed but password not yet changed: the
                                            // non-cancelable password dialog, whose success calls
                                            // this method again.
                                            showCustomDialogPassword();
                                        }
                                    } else {
                                        // Email not yet confirmed: the user must keep or change
                                        // the registered address first, and the password check
                                        // waits for the next pass.
                                        showCustomDialogFirstTime(emailId);
                                    }
                                }
                            } else {
                                // The server did not verify the token, so the session is cleared
                                // and the activity closes.
                                Toast.makeText(getApplicationContext(), R.string.login_again, Toast.LENGTH_LONG).show();
                                session.logoutUser();
                                DashBoardActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                        }
                        // Runs after every branch, including the catch.
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network or HTTP error only a toast is shown; nothing retries the request.
                Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });

        // Added to the app-wide request queue held by Sinersimobile.
        Sinersimobile.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Asks whether the registered email is still right. "Edit" swaps to the edit dialog; "same"
     * calls verifyEmailId with status 1, and on success that call dismisses this dialog and reruns
     * requestDashBoard.
     */
    private void showCustomDialogFirstTime(final String userEmail) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_1st_time);
        dialog.setCancelable(false);
        // Re-pointed at this dialog's spinner so verifyEmailId shows progress inside it.
        progressBar2 = dialog.findViewById(R.id.progress2);
        TextView tvEmailId = dialog.findViewById(R.id.tv_heading);
        tvEmailId.setText("Email Anda yang terdaftar adalah: "+userEmail);

        // Full width and natural height; the copied attributes are applied after show() at the end
        // of the method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatButton btEditEmail = dialog.findViewById(R.id.bt_edit_email) ;
        btEditEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCustomDialogEmail(userEmail);
            }
        });

        AppCompatButton btSameEmail = dialog.findViewById(R.id.bt_same_email) ;
        btSameEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Status 1 marks the address as kept unchanged.
                    verifyEmailId(userEmail, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
        // Applied after show() so the widened size takes effect on the window now on screen.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Lets the user type a new address, prefilled with the current one. Submit validates it
     * locally and then asks the server through checkEmailExist; Back opens a confirmation that can
     * return to the first-time dialog.
     */
    private void showCustomDialogEmail(final String userEmail) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_verify_email_id);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        progressBar2 = dialog.findViewById(R.id.progress2);
        final EditText etEmail = dialog.findViewById(R.id.et_email);
        emailError = dialog.findViewById(R.id.tv_email_error);
        etEmail.setText(userEmail);
        // Tapping the field focuses it and asks the input method to show the soft keyboard.
        etEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmail.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        AppCompatButton btSubmit = dialog.findViewById(R.id.bt_submit) ;
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, then checked in order: platform email pattern, equality with
                // the current address (which needs no change), and only then the server check. For
                // example, entering the current address again shows same_email_error without any
                // request.
                String emailRegis = etEmail.getText().toString().trim();
                if (!isEmailValid(emailRegis)){
                    emailError.setText(R.string.invalid_email);
                } else if (emailRegis.equals(userEmail)){
                    emailError.setText(R.string.same_email_error);
                }else {
                    try {
                        checkEmailExist(emailRegis);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Back does not go straight to the first-time dialog; it first asks for confirmation in
        // showCustomDialogReturn.
        AppCompatButton btBack = dialog.findViewById(R.id.bt_back) ;
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCustomDialogReturn(userEmail);
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts the token and the new address. A reply with email_id_exist equal to 1 proceeds to
     * verifyEmailId with status -1; any other value shows email_already_exist2 under the field and
     * leaves the dialog open.
     */
    private void checkEmailExist(final String emailId) throws JSONException {

        progressBar2.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        params.put("token", jwtToken);
        params.put("email_id", emailId);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Constant.subBaseUrl+"api/appphoneauth/checkEmailExist",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject status) {

                        try {
                            int emailExist = status.getInt("email_id_exist");
                            if (emailExist==1){
                                verifyEmailId(emailId, -1);
                            } else {
                                // Any value other than 1 lands here; a reply missing the key goes
                                // to the catch instead, and nothing is shown to the user.
                                emailError.setText(R.string.email_already_exist2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressBar2.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network error only the spinner is hidden; the dialog stays open so the user
                // can submit again.
                progressBar2.setVisibility(View.GONE);
            }
        });

        Sinersimobile.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * emailIdStatus is 1 when the current address is kept and -1 when a new one was entered. The
     * response body is not read: any successful reply dismisses the current dialog and then either
     * reruns the dashboard check (1) or shows the email-sent dialog (-1).
     */
    private void verifyEmailId(final String emailId, final int emailIdStatus) throws JSONException {

        progressBar2.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        params.put("token", jwtToken);
        params.put("email_id_for_update", emailId);
        params.put("email_id_updated", emailIdStatus);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Constant.subBaseUrl+"api/appphoneauth/verifyEmail",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject mailVerify) {

                        // dialog still refers to the dialog that made this call, because the next
                        // one is built only after the dismiss.
                        if (emailIdStatus==1){
                            dialog.dismiss();
                            try {
                                requestDashBoard(jwtToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialog.dismiss();
                            // A new address leads to the email-sent dialog, whose only way out is
                            // logging out.
                            showCustomDialogEmailSent();
                        }
                        progressBar2.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progressBar2.setVisibility(View.GONE);
            }
        });

        Sinersimobile.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Mandatory password change, reached from requestDashBoard: not cancelable, and calledFrom 1
     * makes a successful update rerun the dashboard check.
     */
    private void showCustomDialogPassword() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password_update);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final EditText etPassword = dialog.findViewById(R.id.et_pass);
        final EditText etPassword2 = dialog.findViewById(R.id.et_pass_2);
        passError = dialog.findViewById(R.id.err_password);
        progressBar2 = dialog.findViewById(R.id.progress2);
        AppCompatButton btSubmit = dialog.findViewById(R.id.bt_submit) ;
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = etPassword.getText().toString().trim();
                String password2 = etPassword2.getText().toString().trim();
                // Checks run in order: both fields filled, both equal, then the password pattern.
                // For example, "Abcdef1!" twice passes, while "abcdef1!" twice fails only the
                // pattern, since it has no uppercase letter.
                if (password.isEmpty() || password2.isEmpty()){
                    passError.setText(R.string.blank_pass);
                } else if (!password.equals(password2)) {
                    passError.setText(R.string.password_not_match);
                } else if (!isValidPassword(password2)) {
                    passError.setText(R.string.valid_password);
                } else {
                    try {
                        // The two matching entries are passed on; calledFrom 1 selects the
                        // dashboard rerun on success.
                        updatePassword(password, password2, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same layout as the mandatory dialog but cancelable, opened from the page through
     * JSActionUpdatepassword; calledFrom 0 makes success only close the dialog.
     */
    private void showCustomDialogPassword2() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password_update);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final EditText etPassword = dialog.findViewById(R.id.et_pass);
        final EditText etPassword2 = dialog.findViewById(R.id.et_pass_2);
        passError = dialog.findViewById(R.id.err_password);
        progressBar2 = dialog.findViewById(R.id.progress2);
        AppCompatButton btSubmit = dialog.findViewById(R.id.bt_submit) ;
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = etPassword.getText().toString().trim();
                String password2 = etPassword2.getText().toString().trim();
                if (password.isEmpty() || password2.isEmpty()){
                    passError.setText(R.string.blank_pass);
                } else if (!password.equals(password2)) {
                    passError.setText(R.string.password_not_match);
                } else if (!isValidPassword(password2)) {
                    passError.setText(R.string.valid_password);
                } else {
                    try {
                        // calledFrom 0 keeps the user on the current page after a successful
                        // update.
                        updatePassword(password, password2, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shown after a new address is submitted; it cannot be cancelled, so its log-out button is the
     * only way to leave it.
     */
    private void showCustomDialogEmailSent() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_sent_sucess);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        AppCompatButton btLogOut = dialog.findViewById(R.id.log_out) ;
        btLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the session and finishes the activity before the dialog is dismissed.
                session.logoutUser();
                DashBoardActivity.this.finish();
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Confirms leaving the edit dialog: yes returns to the first-time dialog, no rebuilds the edit
     * dialog from userEmail, so text typed earlier is not kept.
     */
    private void showCustomDialogReturn(final String userEmail) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_return_confirm);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        AppCompatButton btYes = dialog.findViewById(R.id.yes) ;
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCustomDialogFirstTime(userEmail);
            }
        });
        AppCompatButton btNo = dialog.findViewById(R.id.no) ;
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCustomDialogEmail(userEmail);
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts the token and both password entries. password_update equal to 1 reruns the dashboard
     * check when calledFrom is 1 and just closes the dialog otherwise; any other value shows a
     * toast and finishes the activity.
     */
    private void updatePassword(String passwordOld, String passwordNew, final int calledFrom) throws JSONException {

        progressBar2.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        params.put("token", jwtToken);
        params.put("password_old", passwordOld);
        params.put("password_new", passwordNew);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Constant.subBaseUrl+"api/appphoneauth/updatePassword",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject status) {

                        try {
                            int passStatus = status.getInt("password_update");
                            if (passStatus==1){
                                if (calledFrom==1){
                                    // requestDashBoard only queues its request, so the dismiss
                                    // below still closes the password dialog and not a dialog
                                    // opened by that later response.
                                    requestDashBoard(jwtToken);
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                                DashBoardActivity.this.finish();
                            }
                            // Runs on every path that did not throw, so the dialog is closed after
                            // success and before the activity finishes on failure.
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Hidden on every path, including the catch.
                        progressBar2.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network error the dialog stays open and only the spinner is hidden.
                progressBar2.setVisibility(View.GONE);
            }
        });

        Sinersimobile.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void requestSessionContext(final String jwt) throws JSONException {

        progressBar.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        params.put("token", jwt);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Constant.subBaseUrl+"api/appphoneauth/getSessionVal",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "getSessionVal response received");
                        try {
                            int verify = response.getInt("verified");
                            if (verify==1){
                                final String sessionContext = response.getString("Session-Context");
                                Log.d("sessionfresh...", "Session-Context updated");
                                session.createSessionContext(sessionContext);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.login_again, Toast.LENGTH_LONG).show();
                                session.logoutUser();
                                DashBoardActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });

        Sinersimobile.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Renders the server-supplied terms HTML in a WebView inside a full-screen dialog. Accept
     * records agreement; decline logs out and closes the activity.
     */
    private void showTermServicesDialog(String termAndService) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_term_of_services);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is MATCH_PARENT here, unlike the other dialogs, so the terms fill the screen.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        WebView view = dialog.findViewById(R.id.tc_web_view);
        // The HTML string is loaded directly as the document content with UTF-8 encoding.
        view.loadData(termAndService, "text/html", "UTF-8");

        Button btAccept = dialog.findViewById(R.id.bt_accept);
        btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // agreeTC only queues the request, so the dialog closes at once and the
                    // dashboard check reruns only after the server confirms.
                    agreeTC();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Button btDecline = dialog.findViewById(R.id.bt_decline);
        btDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining clears the session, so the next launch asks for login again.
                dialog.dismiss();
                session.logoutUser();
                DashBoardActivity.this.finish();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Records agreement on the server with aggree_notaggree 1. No spinner is shown. A reply of
     * aggree 1 reruns the dashboard check; any other value shows a toast and finishes the
     * activity.
     */
    private void agreeTC() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("token", jwtToken);
        params.put("aggree_notaggree", 1);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Constant.subBaseUrl+"api/appphoneauth/updateAggreeNotAggree",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("data222", response.toString());
                        try {
                            int agree = response.getInt("aggree");
                            if (agree==1){
                                requestDashBoard(jwtToken);
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                                DashBoardActivity.this.finish();
                            }
                            // dialog still refers to the terms dialog here, because
                            // requestDashBoard's own response has not arrived yet.
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a debug log is written and no message is shown.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        Sinersimobile.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Bridge exposed as JSActionForLogout; the page calls action() to ask for logout confirmation.
     */
    public class JavaScriptAction {
        @JavascriptInterface
        public void action() {
            // Bridge calls arrive off the main thread, so the dialog is built on the UI thread.
            DashBoardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(DashBoardActivity.this)
                            .setTitle(getString(R.string.lbl_alert))
                            .setMessage(getString(R.string.alt_msg_logout))
                            .setPositiveButton(getString(R.string.lbl_logout), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The session is cleared only on the positive button; the
                                    // negative button just closes the alert.
                                    session.logoutUser();
                                    DashBoardActivity.this.finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.lbl_cancel), null)
                            .show();
                }
            });
        }

    }

    /**
     * Bridge JSActionPracticetestsanalytics; opens the practice test list with extra quizType set
     * to 2.
     */
    public class JSActionPracticetestsanalytics {
        @JavascriptInterface
        public void action() {
            Intent intent = new Intent(getApplicationContext(),PracticeTestListActivity.class);
            intent.putExtra("quizType", 2);
            // Launched straight from the bridge thread with the application context.
            startActivity(intent);
        }

    }

    /**
     * Bridge JSActionFulllengthtestsanalytics; opens the full-length test list with no extras.
     */
    public class JSActionFulllengthtestsanalytics {
        @JavascriptInterface
        public void action() {
            Intent intent = new Intent(getApplicationContext(),FullLengthTestListActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Bridge JSActionFinaltestsanalytics; opens the final test list with no extras.
     */
    public class JSActionFinaltestsanalytics {
        @JavascriptInterface
        public void action() {
            Intent intent = new Intent(getApplicationContext(),FinalTestListActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Bridge JSActionAgreebutton; lets the page rerun the dashboard check, posted to the UI thread
     * because requestDashBoard touches views.
     */
    public class JSActionAgree {
        @JavascriptInterface
        public void action() {
            DashBoardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        requestDashBoard(jwtToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Bridge JSActionUpdatepassword; opens the cancelable password dialog, whose success does not
     * reload the page.
     */
    public class JSActionPasswordUpdate {
        @JavascriptInterface
        public void action() {
            DashBoardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCustomDialogPassword2();
                }
            });
        }

    }

    /**
     * Maps the back key onto WebView history, checked in order. If the previous entry is a quiz
     * start page, it asks to close the app. If the current page is a quiz, it warns about unsaved
     * changes and goes back two entries. If the previous entry is a strategy or practice document,
     * it skips two entries. At the first entry it asks to close the app; otherwise it goes back
     * one.
     */
    @Override
    public void onBackPressed() {
        webView = findViewById(R.id.webView1);
        // Stays empty unless there are at least two history entries and the current URL check
        // passes, so the contains() tests below are false in those cases.
        String positionUrl = "";
        final WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        if (mWebBackForwardList != null && webView != null && mWebBackForwardList.getSize() > 1 && Constant.isCheckUrlNotNull(webView)) {
            try {
                // URL of the entry just before the current one; an out-of-range index or a null
                // item throws here, and the catch leaves positionUrl empty.
                positionUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: history [home, startQuiz?quizId=5, result] at index 2 has a quiz start page as
        // its previous entry, so going back would reopen the quiz; the user is asked to close the
        // app instead.
        if (mWebBackForwardList.getCurrentIndex() > 0 && positionUrl.contains("startQuiz?quizId=")) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Tutup aplikasi")
                    .setMessage("Apakah Anda yakin ingin menutup aplikasi ini?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DashBoardActivity.this.finish();
                        }

                    })
                    .setNegativeButton("Tidak", null)
                    .show();
        } else {
            // On the quiz page itself, confirming goes two entries back. For example, [home, list,
            // startQuiz?...] at index 2 lands on home.
            if (Constant.isCheckUrlNotNull(webView) && webView.getUrl().contains("startQuiz?quizId=")) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Keluar dari halaman?")
                        .setMessage("Perubahan yang Anda buat belum disimpan")
                        .setPositiveButton("Keluar", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webView.goBackOrForward(-2);
                            }

                        })
                        .setNegativeButton("Batal", null)
                        .show();
            } else {
                // A document page as the previous entry is skipped without asking, by jumping two
                // entries back.
                if (positionUrl.contains("strategyDocument?") || positionUrl.contains("practiceDocument?")) {
                    webView.goBackOrForward(-2);
                } else {
                    // Index 0 means there is no earlier page, so back would otherwise leave the
                    // activity; the user confirms first.
                    if (webView.copyBackForwardList().getCurrentIndex() == 0) {

                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Tutup aplikasi")
                                .setMessage("Apakah Anda yakin ingin menutup aplikasi ini?")
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DashBoardActivity.this.finish();
                                    }

                                })
                                .setNegativeButton("Tidak", null)
                                .show();
                    } else {
                        // Plain one-step back for every other page.
                        if (webView.copyBackForwardList().getCurrentIndex() > 0)
                            webView.goBack();
                    }
                }
            }
        }
    }

    /**
     * Matches the whole input against the platform's email address pattern.
     */
    boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Accepts 8 to 16 characters overall that include at least one uppercase letter, one lowercase
     * letter, one digit and one of #?!@$%^&*-. For example, "Abcdef1!" passes, "Abcdefg1" fails
     * for lack of a listed symbol, and "Ab1!" fails on length.
     */
    public boolean isValidPassword(String password)
    {
        Pattern pattern;
        Matcher matcher;
        // Each lookahead checks one required character class without consuming input, and .{8,16}
        // anchored by ^ and $ then bounds the total length.
        String PASS_PATTERN = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{8,16}$";
        pattern = Pattern.compile(PASS_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
