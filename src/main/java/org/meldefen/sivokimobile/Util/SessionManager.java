/*
 * Keeps the login state in a private preferences file named by PREF_NAME and sends the user to the
 * screen that matches it. The constructor opens that file, keeps one editor that all writers
 * share, and copies the login-method choice from the default preferences into the static
 * passwordType. createLoginSession and createSessionContext write through that editor, while
 * isLoggedIn and getUserDetails read the file back. logoutUser wipes the file and then uses
 * passwordType to pick the login screen, so it depends on the constructor having run first.
 */
package org.meldefen.sivokimobile.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.meldefen.sivokimobile.Activity.DashBoardActivity;
import org.meldefen.sivokimobile.Activity.PasswordLoginActivity;
import org.meldefen.sivokimobile.Activity.SendOTPActivity3rdParty;
import org.meldefen.sivokimobile.Activity.VerifyOTPActivity;

public class SessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * Zero is the value of Context.MODE_PRIVATE, so other apps cannot read the file.
     */
    int PRIVATE_MODE = 0;
    /**
     * This is static, so every new SessionManager overwrites it for all instances, and logoutUser
     * reads whichever value was loaded last.
     */
    public static String passwordType;
    private static final String PREF_NAME = "SinersiPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phoneNo";
    public static final String KEY_LAST_LOGIN = "lastLogin";
    public static final String KEY_SESSION_CONTEXT = "sessionContext";
    public static final String KEY_id = "ID";
    public static final String KEY_inst_id = "instId";
    public static final String KEY_inst_name = "instName";
    public static final String KEY_status = "status";
    public static final String KEY_SESSION_EXPIRY = "sessionExpiry";
    public static final String KEY_JWT_TOKEN = "token";
    public static final String KEY_SESSION_2 = "session2";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // This reads the default preferences file, not PREF_NAME. It becomes an empty string when
        // nothing is stored there, and logoutUser then opens the password screen.
        passwordType = PreferenceManager.getDefaultSharedPreferences(context).getString("passwordType", "");
    }

    /**
     * commit writes the change before returning, so a later isLoggedIn call on any instance
     * returns true.
     */
    public void createLoginSession(String phoneNo, String token) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_PHONE, phoneNo);
        editor.putString(KEY_JWT_TOKEN, token);
        editor.commit();
    }

    /**
     * This is stored in the same file as the login data, so logoutUser removes it as well.
     */
    public void createSessionContext(String sessionContext) {
        editor.putString(KEY_SESSION_CONTEXT, sessionContext);
        editor.commit();
    }

    /**
     * Opens the OTP screen when logged out, else the dashboard, each on top of a cleared task.
     */
    public void checkLogin() {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when _context is not an Activity, for
        // example an application context.
        if (!this.isLoggedIn()) {
            Intent i = new Intent(_context, VerifyOTPActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        } else {
            Intent i = new Intent(_context, DashBoardActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
    }

    /**
     * The map always holds these three keys, and a key that was never stored, or was cleared, maps
     * to null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_PHONE, pref.getString(KEY_PHONE, null));
        user.put(KEY_JWT_TOKEN, pref.getString(KEY_JWT_TOKEN, null));
        user.put(KEY_SESSION_CONTEXT, pref.getString(KEY_SESSION_CONTEXT, null));
        return user;
    }


    public void logoutUser() {
        // clear empties only the PREF_NAME file. passwordType lives in the default preferences, so
        // it is kept after logout and still decides the screen below.
        editor.clear();
        editor.commit();
        Intent i;
        // Only the exact value "otp" opens the OTP screen. Any other value, including an empty
        // string, goes to password login.
        if (passwordType.equals("otp")) {
            i = new Intent(_context, SendOTPActivity3rdParty.class);
        } else {
            i = new Intent(_context, PasswordLoginActivity.class);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

    public boolean isLoggedIn() {
        // This returns false when the flag was never written or after logoutUser has cleared it.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
