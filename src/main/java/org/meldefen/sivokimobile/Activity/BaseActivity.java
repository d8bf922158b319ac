package org.meldefen.sivokimobile.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.meldefen.sivokimobile.R;
import org.meldefen.sivokimobile.Util.Constant;
import org.meldefen.sivokimobile.Util.SessionManager;
import org.meldefen.sivokimobile.Util.Sinersimobile;

/**
 * Superclass of the app's screens, with the back-end call that the login and test screens share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * POSTs the given keys and values to Constant.subBaseUrl + path. The progress bar shows while
     * the call runs; a failed call shows a toast instead of reaching the listener.
     */
    protected void postRequest(String path, final ProgressBar progress, final Response.Listener<JSONObject> listener,
                               Object... keysAndValues) {
        // Arguments alternate key and value, and each key must be a String. An odd count throws
        // ArrayIndexOutOfBoundsException when the last value is read.
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // org.json drops a key whose value is null, so a null token or phone number is
                // left out of the body, not sent as null.
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A pair that JSON refuses ends the loop. The request still goes out with the pairs
            // put before it.
            e.printStackTrace();
        }
        // Both callbacks hide the bar again, so every finished call, answered or failed, clears
        // it.
        progress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Constant.subBaseUrl + path, params,
                response -> {
                    // The bar is hidden before the listener runs, so a listener that starts
                    // another call can show it again.
                    progress.setVisibility(View.GONE);
                    listener.onResponse(response);
                }, error -> {
                    VolleyLog.d(getLocalClassName(), "Error: " + error.getMessage());
                    progress.setVisibility(View.GONE);
                    // The application context is used so the toast does not keep this screen
                    // alive.
                    Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                });
        // Constant.subBaseUrl is read when each call is made, so changing it affects later calls.
        Sinersimobile.getInstance().addToRequestQueue(jsonObjReq);
    }

    protected String getToken() {
        return new SessionManager(getApplicationContext()).getUserDetails().get(SessionManager.KEY_JWT_TOKEN);
    }

    /**
     * Stores a new login and replaces this screen with the dashboard.
     */
    protected void openDashBoard(String phoneNo, String token) {
        new SessionManager(getApplicationContext()).createLoginSession(phoneNo, token);
        startActivity(new Intent(getApplicationContext(), DashBoardActivity.class));
        // Finishing here means Back from the dashboard does not return to this login screen.
        finish();
    }
}
