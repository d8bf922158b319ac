package org.meldefen.sivokimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.meldefen.sivokimobile.Activity.DashBoardActivity;
import org.meldefen.sivokimobile.Util.SessionManager;
import org.robolectric.Robolectric;

public class DashBoardTest extends AppTestBase {

    private DashBoardActivity open(String phoneNo) throws InterruptedException {
        new SessionManager(app()).createLoginSession(phoneNo, backend.login(phoneNo));
        DashBoardActivity activity = Robolectric.setupActivity(DashBoardActivity.class);
        awaitAnswers();
        return activity;
    }

    @Test
    public void opensTheDashboardPage() throws Exception {
        DashBoardActivity activity = open("081200000001");
        WebView webView = activity.findViewById(R.id.webView1);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl() + "dashboard?token="));
    }
}
