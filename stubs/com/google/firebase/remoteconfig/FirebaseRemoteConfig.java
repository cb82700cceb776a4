/* Stand-in for Firebase (not served from Maven Central): only the members this project calls. */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the defaults and the values published on the console side; fetchAndActivate makes the
 * published values, over the defaults, the active ones.
 */
public class FirebaseRemoteConfig {
    /** The console side: values published for this app. */
    public static final Map<String, String> console = new HashMap<>();
    /** Whether the device can reach the console; a fetch fails while it can't. */
    public static boolean reachable = true;
    private static final FirebaseRemoteConfig inst = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return inst;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!reachable) {
                source.setException(new IOException("console not reachable"));
                return;
            }
            boolean updated = !active.equals(console);
            active.clear();
            active.putAll(console);
            source.setResult(updated);
        });
        return source.getTask();
    }

    private String get(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String value = get(key);
        return value != null && value.matches("(?i)1|true|t|yes|y|on");
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : defaults.keySet()) all.put(key, new FirebaseRemoteConfigValue(get(key)));
        for (String key : active.keySet()) all.put(key, new FirebaseRemoteConfigValue(get(key)));
        return all;
    }
}
