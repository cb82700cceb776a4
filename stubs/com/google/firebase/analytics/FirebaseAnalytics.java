/* Stand-in for Firebase (not served from Maven Central): only the members this project calls. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Logs each event and keeps it with its bundle. */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics inst = new FirebaseAnalytics();
    public final List<Pair<String, Bundle>> logged = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return inst;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        logged.add(new Pair<>(name, params));
    }
}
