/*
 * Keeps a static reference to the running Application and builds one Volley RequestQueue on it the
 * first time it is needed. postRequest reaches that queue through getInstance.
 */
package org.meldefen.sivokimobile.Util;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue that every back-end call goes through.
 */
public class Sinersimobile extends Application {
    private static Sinersimobile mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        mInstance = this;
    }

    public static synchronized Sinersimobile getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and kept, so every caller shares the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
