/*
 * Robolectric tests of the app's sign-in paths: password login, login by a code sent by SMS, and
 * the screen routing in SessionManager's checkLogin and logoutUser. Each test builds the screen,
 * types into fields by resource id and clicks a button. It then checks the error text, the toast,
 * the SessionManager state and the intent that nextStarted() returns. The later screen of a flow
 * is always built from that returned intent, so each flow runs in the same order the app would
 * take it. The back end's own calls, login and sentOtp, supply tokens and codes without going
 * through the UI.
 */
package org.meldefen.sivokimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.meldefen.sivokimobile.Activity.DashBoardActivity;
import org.meldefen.sivokimobile.Activity.PasswordLoginActivity;
import org.meldefen.sivokimobile.Activity.SendOTPActivity3rdParty;
import org.meldefen.sivokimobile.Activity.VerifyOTPActivity;
import org.meldefen.sivokimobile.Util.SessionManager;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    /**
     * The tests expect the back end to know this number and to accept the password typed in the
     * first test. They expect it to reject 089999999999.
     */
    private static final String PHONE = "081200000001";

    /**
     * The flags are masked before the comparison, so extra flags do not matter. With CLEAR_TOP
     * 0x04000000 and NEW_TASK 0x10000000, an intent whose flags are 0x14008000 masks to 0x14000000
     * and passes, while an intent with NEW_TASK alone masks to 0x10000000 and fails.
     */
    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void passwordLoginReachesTheLoadedDashboard() throws Exception {
        Activity login = Robolectric.setupActivity(PasswordLoginActivity.class);
        type(root(login), R.id.et_phone, PHONE);
        type(root(login), R.id.et_password, "Sandi#2026");
        click(root(login), R.id.bt_login);
        // This is asserted right after click with no awaitAnswers call, so the login must already
        // have finished by the time click returns.
        assertTrue(login.isFinishing());
        // The stored phone is the number that was typed.
        assertEquals(PHONE, new SessionManager(app()).getUserDetails().get(SessionManager.KEY_PHONE));

        Intent dashboard = nextStarted();
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup().get();
        // The WebView's URL is only read after awaitAnswers.
        awaitAnswers();
        WebView webView = activity.findViewById(R.id.webView1);
        // startsWith leaves room for anything after the dashboard path, such as a query string.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(backend.baseUrl() + "dashboard"));
    }

    @Test
    public void aBlankOrWrongPasswordShowsAnErrorAndStoresNoSession() throws Exception {
        Activity login = Robolectric.setupActivity(PasswordLoginActivity.class);
        type(root(login), R.id.et_phone, PHONE);
        // This first click is made with the password field still empty, and it is expected to show
        // blank_field.
        click(root(login), R.id.bt_login);
        assertEquals(string(R.string.blank_field), text(root(login), R.id.tv_error));
        type(root(login), R.id.et_password, "Salah#2026");
        click(root(login), R.id.bt_login);
        // The same error view is reused, so its text must now be replaced by login_failed.
        assertEquals(string(R.string.login_failed), text(root(login), R.id.tv_error));
        assertFalse(new SessionManager(app()).isLoggedIn());
        // A null here means a rejected login started no screen.
        assertNull(nextStarted());
    }

    @Test
    public void anUnreachableBackEndShowsAToast() throws Exception {
        // The back end is stopped before the screen exists, so the login request cannot reach it.
        backend.stop();
        Activity login = Robolectric.setupActivity(PasswordLoginActivity.class);
        type(root(login), R.id.et_phone, PHONE);
        type(root(login), R.id.et_password, "Sandi#2026");
        click(root(login), R.id.bt_login);
        assertEquals(string(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // The progress view must be hidden again after the request fails, not left showing.
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        assertFalse(new SessionManager(app()).isLoggedIn());
    }

    @Test
    public void aCodeSentBySmsLogsIn() throws Exception {
        Activity send = Robolectric.setupActivity(SendOTPActivity3rdParty.class);
        type(root(send), R.id.et_phone, PHONE);
        click(root(send), R.id.bt_send);
        Intent verifyIntent = nextStarted();
        assertEquals(VerifyOTPActivity.class.getName(), verifyIntent.getComponent().getClassName());

        Activity verify = Robolectric.buildActivity(VerifyOTPActivity.class, verifyIntent).setup().get();
        // The code is read back from the back end for this number rather than fixed in the test.
        type(root(verify), R.id.et_otp, backend.sentOtp(PHONE));
        click(root(verify), R.id.bt_verify);
        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(new SessionManager(app()).isLoggedIn());
    }

    @Test
    public void anUnknownNumberOrAWrongCodeShowsAnError() throws Exception {
        Activity send = Robolectric.setupActivity(SendOTPActivity3rdParty.class);
        // This number is expected to be unknown to the back end, so no code is sent and the test
        // does not follow any started screen.
        type(root(send), R.id.et_phone, "089999999999");
        click(root(send), R.id.bt_send);
        assertEquals(string(R.string.phone_not_registered), text(root(send), R.id.tv_error));

        type(root(send), R.id.et_phone, PHONE);
        click(root(send), R.id.bt_send);
        Activity verify = Robolectric.buildActivity(VerifyOTPActivity.class, nextStarted()).setup().get();
        // If the sent code is "000000" the test types "000001", otherwise it types "000000", so
        // the typed code never equals the sent one.
        String wrong = backend.sentOtp(PHONE).equals("000000") ? "000001" : "000000";
        type(root(verify), R.id.et_otp, wrong);
        click(root(verify), R.id.bt_verify);
        assertEquals(string(R.string.wrong_otp), text(root(verify), R.id.tv_error));
        assertFalse(new SessionManager(app()).isLoggedIn());
    }

    @Test
    public void checkLoginOpensTheCodeScreenOrTheDashboard() {
        SessionManager session = new SessionManager(app());
        // No login session has been created yet, so checkLogin is expected to open the code
        // screen.
        session.checkLogin();
        assertStarted(VerifyOTPActivity.class, nextStarted());
        // A token taken straight from the back end creates the session without using the UI.
        session.createLoginSession(PHONE, backend.login(PHONE));
        session.checkLogin();
        assertStarted(DashBoardActivity.class, nextStarted());
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLoginScreenOfThePasswordType() {
        // commit() writes synchronously, so logoutUser reads "otp" and routes to the SMS code
        // screen.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("passwordType", "otp").commit();
        SessionManager session = new SessionManager(app());
        session.createLoginSession(PHONE, backend.login(PHONE));
        session.logoutUser();
        assertFalse(session.isLoggedIn());
        assertStarted(SendOTPActivity3rdParty.class, nextStarted());

        // Switching the stored type to "password" must route the next logout to the password
        // screen instead.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("passwordType", "password").commit();
        // Here logout runs on a new SessionManager that has had no session created in it.
        new SessionManager(app()).logoutUser();
        assertStarted(PasswordLoginActivity.class, nextStarted());
    }
}
