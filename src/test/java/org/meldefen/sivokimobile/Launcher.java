/*
 * The start test walks the app's screens the way a user launching it would, for at most five
 * screens. It begins with the package's launch intent and builds each activity from the intent it
 * is given. After awaitAnswers it prints the screen's class name, the texts it shows, any showing
 * dialog, the latest toast and the last URL of its first WebView. It then follows the intent that
 * nextStarted() returns. The walk stops when that intent is null or after the fifth screen,
 * whichever comes first.
 */
package org.meldefen.sivokimobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the stand-in back end on this machine, then the manifest's launcher activity
 * on Wi-Fi, as Android would start it; prints each screen it reaches once the back end has answered.
 * Its name keeps it out of the test run.
 */
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("== stand-in back end at " + backend.baseUrl());
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and then the loop body never runs.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The bound of five ends the walk even if the screens keep starting one another in a
        // cycle.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            // The class comes from the intent's component. asSubclass throws if that class is not
            // an Activity. setup() takes the activity through create, start and resume before the
            // screen is read.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            awaitAnswers();
            // The "(finished)" mark shows a screen that called finish() while it was being set up.
            System.out.println("== " + activity.getLocalClassName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.print(visibleTexts(root(activity)));
            // getLatestDialog is the last dialog created in the whole run, so it can belong to an
            // earlier screen and be dismissed already; the isShowing check skips that case.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.print("-- dialog:\n" + visibleTexts(root(dialog)));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
                // Clearing the toasts keeps one toast from being printed again under the following
                // screens.
                ShadowToast.reset();
            }
            WebView webView = findWebView(root(activity));
            if (webView != null) {
                System.out.println("-- page: " + shadowOf(webView).getLastLoadedUrl());
            }
            // A null result ends the loop at the next condition check.
            intent = nextStarted();
            System.out.println("-- starts: " + (intent == null ? "nothing" : intent.getComponent().getShortClassName()));
        }
    }

    /** The texts (or hints) of the visible TextViews below view, one a line. */
    private static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        // A view that is invisible or gone hides its whole subtree, so the method returns before
        // visiting any children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A field with empty text and the hint "Phone" gives "[Phone]\n", while a field with
            // no text and no hint adds nothing.
            texts.append(textView.getText().length() > 0 ? textView.getText() + "\n"
                    : textView.getHint() != null ? "[" + textView.getHint() + "]\n" : "");
        }
        // Because the condition tests instanceof ViewGroup on each pass, a plain view skips the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * subtree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
