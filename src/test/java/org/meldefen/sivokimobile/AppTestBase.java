/*
 * Gives every app test a fresh local test server before each test and stops it after. It points
 * Constant.subBaseUrl at that server and makes Wi-Fi the active network. A request-event listener
 * counts requests that are queued but not yet finished, and awaitAnswers runs the main looper
 * until that count reaches zero, so a test can act and then read the screen. The other helpers
 * find, type into and read views and report which activity was started.
 */
package org.meldefen.sivokimobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.meldefen.sivokimobile.Util.Constant;
import org.meldefen.sivokimobile.Util.Sinersimobile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import backend.StandInServer;

/**
 * Runs the app under Robolectric against a fresh stand-in back end on this machine, on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer backend;
    /**
     * Changed by the queue's event callbacks and read by awaitAnswers.
     */
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        backend = new StandInServer(0);
        // Set before any activity is built, because postRequest reads the field on each call.
        Constant.subBaseUrl = backend.baseUrl();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // Added to the application's shared queue, the one postRequest uses, so every app request
        // is counted.
        Sinersimobile.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes a connected network of type (and mobile subtype) active; type -1 leaves none. */
    protected static void setNetwork(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A type of -1 sets no active network, which the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until every request sent to the back end has been answered. */
    protected void awaitAnswers() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // Idling the main looper delivers the responses Volley has posted to it, and their
            // listeners run there.
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() == 0) {
                return;
            }
            // Gives the network threads time to answer. 1000 rounds of 10 ms wait about ten
            // seconds before the test fails.
            Thread.sleep(10);
        }
        fail("the back end did not answer");
    }

    protected void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        awaitAnswers();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    /**
     * Takes the intent of the next started activity off Robolectric's list, or gives null when
     * none was started.
     */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
