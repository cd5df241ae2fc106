/* Stand-in for Firebase Analytics' FirebaseAnalytics: only the members this app calls, written from its callers. Records and logs instead of sending. */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    /** Every call, in order: "event NAME key=value, ..." (keys sorted) and "screen NAME CLASS". */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        // Any name and params are recorded as given; the library drops events whose names break
        // its naming rules.
        StringBuilder entry = new StringBuilder("event ").append(name);
        if (params != null && !params.isEmpty()) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            entry.append(' ');
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) entry.append(", ");
                entry.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
            }
        }
        record(entry.toString());
    }

    /** A null class override is recorded as the activity's class name. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride
                : activity != null ? activity.getClass().getName() : null;
        record("screen " + screenName + " " + screenClass);
    }

    private static void record(String entry) {
        RECORDED.add(entry);
        Log.i(TAG, entry);
    }
}
