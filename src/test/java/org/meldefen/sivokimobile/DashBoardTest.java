/*
 * Opens DashBoardActivity under Robolectric for test accounts in different states and checks how
 * it reacts. It covers the loaded page, the alerts for no or slow network, the terms, email and
 * password dialogs, actions called from the page's JavaScript, logout, and back navigation. open
 * stores a login, builds the activity, runs the page-load callbacks and waits for every back-end
 * request. The asserts then read the WebView's last URL, the latest dialog or toast, and the next
 * started intent. The account chosen decides which dialog, if any, comes before the dashboard.
 */
package org.meldefen.sivokimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.meldefen.sivokimobile.Activity.DashBoardActivity;
import org.meldefen.sivokimobile.Activity.FinalTestListActivity;
import org.meldefen.sivokimobile.Activity.FullLengthTestListActivity;
import org.meldefen.sivokimobile.Activity.PasswordLoginActivity;
import org.meldefen.sivokimobile.Activity.PracticeTestListActivity;
import org.meldefen.sivokimobile.Util.SessionManager;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class DashBoardTest extends AppTestBase {
    private DashBoardActivity activity;
    private WebView webView;

    private void open(String phoneNo) throws InterruptedException {
        // null skips storing a login, so a test can first store its own session, as the
        // unknown-token test does.
        if (phoneNo != null) {
            new SessionManager(app()).createLoginSession(phoneNo, backend.login(phoneNo));
        }
        activity = Robolectric.setupActivity(DashBoardActivity.class);
        webView = activity.findViewById(R.id.webView1);
        // The page-started and page-finished callbacks are run by hand, and the activity's page
        // logic reacts to them, possibly sending requests.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        awaitAnswers();
    }

    private String pageUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void assertDashboardLoaded() {
        // The dashboard URL carries the session token as a query parameter; on failure, the
        // message shows the URL actually loaded.
        assertTrue(pageUrl(), pageUrl().startsWith(backend.baseUrl() + "dashboard?token="));
    }

    private void assertLoggedOut() {
        assertFalse(new SessionManager(app()).isLoggedIn());
        Intent login = nextStarted();
        assertEquals(PasswordLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry exactly these two flags, clearing the screens above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String alertMessage() {
        return text(root(dialog()), android.R.id.message);
    }

    private void clickAlert(int which) throws InterruptedException {
        ((AlertDialog) dialog()).getButton(which).performClick();
        // A button may send a request, so its answers are awaited before the next check.
        awaitAnswers();
    }

    /** Calls a page action the way the WebView does: on its own background thread. */
    private void pageAction(String name) throws Exception {
        // Page actions are JavaScript interface objects. Each is called through its action method
        // on a separate thread, which is joined before the looper runs, so anything it posts to
        // the main thread is then handled by awaitAnswers.
        Object action = shadowOf(webView).getJavascriptInterface(name);
        Thread thread = new Thread(() -> {
            try {
                action.getClass().getMethod("action").invoke(action);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        thread.start();
        thread.join();
        awaitAnswers();
    }

    @Test
    public void withoutNetworkAnAlertClosesTheApp() throws Exception {
        setNetwork(-1, 0);
        open("081200000001");
        assertEquals(string(R.string.no_internet), alertMessage());
        clickAlert(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        // No page is loaded while offline.
        assertNull(pageUrl());
    }

    /** Records the remote debugging switch, which Robolectric's WebView ignores. */
    @Implements(WebView.class)
    public static class WebViewDebugging extends ShadowWebView {
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            WebViewDebugging.enabled = enabled;
        }
    }

    @Test
    @Config(shadows = WebViewDebugging.class)
    public void opensTheDashboardPageWithoutExposingIt() throws Exception {
        // Reset first, because the field is static and would otherwise keep the value from an
        // earlier test.
        WebViewDebugging.enabled = null;
        open("081200000001");
        assertDashboardLoaded();
        // The activity must turn remote debugging off explicitly; null would mean it never called
        // the setter.
        assertEquals(Boolean.FALSE, WebViewDebugging.enabled);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Opening the dashboard must leave the clipboard empty.
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void aSlowNetworkAtPageStartShowsAnAlert() throws Exception {
        open("081200000001");
        // The network turns slow only after the dashboard has loaded, so the check happens when
        // the next page starts loading.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        webView.loadUrl(backend.baseUrl() + "quiz?quizId=21");
        awaitAnswers();
        assertEquals(string(R.string.slow_internet), alertMessage());
        clickAlert(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownTokenLogsOut() throws Exception {
        // A token the back end does not recognise; open(null) keeps this session.
        new SessionManager(app()).createLoginSession("081200000001", "not-a-token");
        open(null);
        assertEquals(string(R.string.login_again), ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSessionExpiresWhenThePageGoesToTheBaseUrl() throws Exception {
        open("081200000001");
        // Loading the bare base URL is taken to mean that the session has expired.
        webView.loadUrl(backend.baseUrl());
        awaitAnswers();
        assertEquals("Waktu Anda sudah habis", ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
    }

    @Test
    public void acceptingTheTermsLoadsTheDashboard() throws Exception {
        open("081200000002");
        // For this account nothing loads until the terms are accepted.
        assertNull(pageUrl());
        click(root(dialog()), R.id.bt_accept);
        assertDashboardLoaded();
    }

    @Test
    public void decliningTheTermsLogsOut() throws Exception {
        open("081200000002");
        click(root(dialog()), R.id.bt_decline);
        assertLoggedOut();
    }

    @Test
    public void confirmingTheRegisteredEmailLoadsTheDashboard() throws Exception {
        open("081200000003");
        assertEquals("Email Anda yang terdaftar adalah: citra@contoh.id", text(root(dialog()), R.id.tv_heading));
        click(root(dialog()), R.id.bt_same_email);
        assertDashboardLoaded();
    }

    @Test
    public void aNewEmailIsCheckedThenSentAndLogsOut() throws Exception {
        open("081200000003");
        click(root(dialog()), R.id.bt_edit_email);
        View emailDialog = root(dialog());
        // Rejected inputs in order: a malformed address, the current email, and one already taken,
        // each with its own error.
        String[] emails = {"bukan-email", "citra@contoh.id", "ayu@contoh.id"};
        int[] errors = {R.string.invalid_email, R.string.same_email_error, R.string.email_already_exist2};
        for (int i = 0; i < emails.length; i++) {
            type(emailDialog, R.id.et_email, emails[i]);
            click(emailDialog, R.id.bt_submit);
            assertEquals(emails[i], string(errors[i]), text(emailDialog, R.id.tv_email_error));
        }
        type(emailDialog, R.id.et_email, "citra.baru@contoh.id");
        click(emailDialog, R.id.bt_submit);
        // Once the new email is accepted, the log-out button of the next dialog ends the session.
        click(root(dialog()), R.id.log_out);
        assertLoggedOut();
    }

    @Test
    public void backFromTheEmailDialogAsksWhichEmailToKeep() throws Exception {
        open("081200000003");
        click(root(dialog()), R.id.bt_edit_email);
        click(root(dialog()), R.id.bt_back);
        // No goes back to the email dialog with the current email filled in; yes goes back to the
        // dialog with the heading.
        click(root(dialog()), R.id.no);
        assertEquals("citra@contoh.id", text(root(dialog()), R.id.et_email));
        click(root(dialog()), R.id.bt_back);
        click(root(dialog()), R.id.yes);
        assertEquals("Email Anda yang terdaftar adalah: citra@contoh.id", text(root(dialog()), R.id.tv_heading));
    }

    @Test
    public void aForcedPasswordUpdateChecksThePasswordThenLoadsTheDashboard() throws Exception {
        open("081200000004");
        View passwordDialog = root(dialog());
        // Blank, mismatched, and not valid, in that order, each with its own message.
        String[] passwords = {"", "Sandi#2027", "sandi"};
        String[] repeats = {"", "Sandi#2028", "sandi"};
        int[] errors = {R.string.blank_pass, R.string.password_not_match, R.string.valid_password};
        for (int i = 0; i < passwords.length; i++) {
            type(passwordDialog, R.id.et_pass, passwords[i]);
            type(passwordDialog, R.id.et_pass_2, repeats[i]);
            click(passwordDialog, R.id.bt_submit);
            assertEquals(string(errors[i]), text(passwordDialog, R.id.err_password));
        }
        // A matching pair that passes the checks submits the update and loads the dashboard.
        type(passwordDialog, R.id.et_pass, "Sandi#2027");
        type(passwordDialog, R.id.et_pass_2, "Sandi#2027");
        click(passwordDialog, R.id.bt_submit);
        assertDashboardLoaded();
    }

    @Test
    public void pageActionsOpenTheirScreensAndDialogs() throws Exception {
        open("081200000001");
        // Pairs each JavaScript interface name with the screen its action starts.
        Object[][] screens = {{"JSActionPracticetestsanalytics", PracticeTestListActivity.class},
                {"JSActionFulllengthtestsanalytics", FullLengthTestListActivity.class},
                {"JSActionFinaltestsanalytics", FinalTestListActivity.class}};
        for (Object[] screen : screens) {
            pageAction((String) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), nextStarted().getComponent().getClassName());
        }
        pageAction("JSActionUpdatepassword");
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        // Moves off the dashboard so that the agree action's reload shows up in the last loaded
        // URL.
        webView.loadUrl("about:blank");
        pageAction("JSActionAgreebutton");
        assertDashboardLoaded();
        pageAction("JSActionForLogout");
        // Logout asks for confirmation first, and the positive button confirms it.
        assertEquals(string(R.string.alt_msg_logout), alertMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut();
    }

    @Test
    public void backNavigationAsksBeforeLeavingAQuizOrTheApp() throws Exception {
        open("081200000001");
        String dashboard = pageUrl();
        // The history now ends in a running quiz. Going back there asks before unsaved changes are
        // lost, and confirming returns to the dashboard.
        visit(dashboard, backend.baseUrl() + "quiz?quizId=21", backend.baseUrl() + "startQuiz?quizId=21");
        activity.onBackPressed();
        assertEquals("Perubahan yang Anda buat belum disimpan", alertMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(dashboard, webView.getUrl());

        // From the viewer, back returns straight to the dashboard with no alert.
        visit(backend.baseUrl() + "strategyDocument?id=1", backend.baseUrl() + "viewer");
        activity.onBackPressed();
        assertEquals(dashboard, webView.getUrl());

        // On the dashboard itself, back asks before closing the app.
        activity.onBackPressed();
        assertEquals("Apakah Anda yakin ingin menutup aplikasi ini?", alertMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** Pages that the WebView reaches, as its history records them. */
    private void visit(String... urls) {
        for (String url : urls) {
            // Builds the history that back navigation walks through.
            shadowOf(webView).pushEntryToHistory(url);
        }
    }
}
