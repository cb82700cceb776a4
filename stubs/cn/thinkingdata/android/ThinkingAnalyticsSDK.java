/* Stand-in for the ThinkingData SDK (not served from Maven Central): only the members this project calls. */
package cn.thinkingdata.android;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** One instance per app id; logs and keeps what it receives. */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    public final List<Pair<String, JSONObject>> tracked = new ArrayList<>();
    public final List<JSONObject> userSet = new ArrayList<>();
    public final List<JSONObject> userSetOnce = new ArrayList<>();
    public final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    public JSONObject superProperties = new JSONObject();

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK();
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    /**
     * Only logs and keeps the event; the real SDK also adds preset and super properties and
     * uploads it.
     */
    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
        tracked.add(new Pair<>(eventName, properties));
    }

    public void setSuperProperties(JSONObject properties) {
        // Replaces the whole object, where the real SDK merges the given keys into existing super
        // properties.
        superProperties = properties;
    }

    public void user_set(JSONObject properties) {
        Log.d(TAG, "user_set " + properties);
        userSet.add(properties);
    }

    public void user_setOnce(JSONObject properties) {
        userSetOnce.add(properties);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
    }
}
