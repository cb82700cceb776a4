/*
 * Bridges a Cocos game to the XASdk and XASdkAD singletons through static methods the game side
 * calls by name. Ad display requests are posted to the UI thread, and each builds an optional JSON
 * object that holds only a "scene" key. Results go back to the game as JavaScript strings passed
 * through the shared listener. Each string checks that the window callback exists before calling
 * it. init must therefore run before any ad or remote-config callback fires. The remaining methods
 * forward events, user properties, remote config, vibration and locale queries to the SDK or to
 * Android services.
 */
package com.lanmera.sdk.cocos.helper;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.utils.GUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperInterface {
    /**
     * Fixed string returned by getVersion; it is not read from the SDK.
     */
    private final static String XASdkVersion = "1.0.0";

    /**
     * Shared by every asynchronous callback below and set only by init; callbacks that fire before
     * init would dereference null.
     */
    private static HelperListener listener = null;

    public static void init(HelperListener listener) {
        HelperInterface.listener = listener;
    }


    /**
     * pos is forwarded unchanged; the banner call runs on the UI thread whatever thread the game
     * calls from.
     */
    public static void showBanner(final int pos) {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkAD.Inst().showBanner(pos);
            }
        });
    }

    /**
     * Same as showBanner(pos) with position 1.
     */
    public static void showBanner() {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkAD.Inst().showBanner(1);
            }
        });
    }

    public static void hideBanner() {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkAD.Inst().hideBanner();
            }
        });
    }

    private static final String TAG = "XASDK-helper";

    /**
     * A null sceneName leaves jsonParams as {}, so the SDK receives no scene.
     */
    public static void showIntersSceneName(final String sceneName) {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonParams = new JSONObject();
                if (sceneName != null) {
                    try {
                        jsonParams.put("scene", sceneName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                XASdkAD.Inst().showIntersEventParams(new XASdkAD.ShowResult() {
                    @Override
                    public void onShow(XASdkADEvent event) {

                    }

                    @Override
                    public void onClick(XASdkADEvent event) {
                        Log.d(TAG, "showInters onClick");
                    }
                    @Override
                    public void onResult(XASdkADEvent event) {

                    }

                    // Close and failure both fire the same JS callback, so the game resumes either
                    // way and cannot tell them apart.
                    @Override
                    public void onHide() {
                        listener.callToCocos("if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }");
                    }

                    @Override
                    public void onError() {
                        listener.callToCocos("if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }");
                    }
                }, jsonParams);
            }
        });


    }

    /**
     * Passes null, so no scene key is sent.
     */
    public static void showInters() {
        showIntersSceneName(null);
    }

    /**
     * Unlike the show calls, the flag getters query the SDK directly on the calling thread.
     */
    public static boolean getIntersFlag() {
        return XASdkAD.Inst().getIntersFlag();
    }

    public static boolean getVideoFlag() {
        return XASdkAD.Inst().getVideoFlag();
    }

    /**
     * Only onResult notifies the game; show, hide, error and click are ignored here.
     */
    public static void showVideoSceneName(final String sceneName) {

        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonParams = new JSONObject();
                if (sceneName != null) {
                    try {
                        jsonParams.put("scene", sceneName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                XASdkAD.Inst().showVideoEventParams(
                        new XASdkAD.ShowResult() {

                            @Override
                            public void onResult(XASdkADEvent event) {
                                // flag becomes true only when an event is present and marked
                                // rewarded; a rewarded close produces
                                // "window.XAAndroidRewardVideoCallback(true)", any other result
                                // produces false.
                                boolean flag = false;
                                if (event != null && event.isReward) {
                                    flag = true;
                                }
                                listener.callToCocos("if(window.XAAndroidRewardVideoCallback){ window.XAAndroidRewardVideoCallback(" + flag + ")}");
                            }

                            @Override
                            public void onShow(XASdkADEvent event) {

                            }

                            @Override
                            public void onHide() {

                            }

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onClick(XASdkADEvent event) {

                            }
                        }
                        , jsonParams);
            }
        });


    }

    public static void showVideo() {
        showVideoSceneName(null);
    }


    /**
     * A null or empty name drops the event. customTrackParams must parse as a JSON object: "abc"
     * or null throws, and the event is logged and dropped without reaching the SDK.
     */
    public static void reportEvent(String eventName, String customTrackParams) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        JSONObject evObject;
        try {
            evObject = new JSONObject(customTrackParams);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Log.d("XASdk", "reportEvent" + eventName + ":" + evObject.toString());
        XASdk.Inst().customEvent(eventName, evObject);

    }

    /**
     * "short" vibrates for 50 ms; any other value vibrates for 500 ms.
     */
    public static void phoneVibrate(String effectType) {
        Vibrator vibrator = (Vibrator) XASdk.Inst().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (effectType.equals("short")) {
            vibrator.vibrate(50);
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * @return the language code, such as zh or en
     */
    public static String getLanguage() {

        // Reads the configuration locale of the SDK context, so the result follows the device or
        // app configuration at call time.
        Locale l = XASdk.Inst().getContext().getResources().getConfiguration().locale;

        return l.getLanguage();
    }

    public static String getRemoteConfig(String key) {
        return XASdk.Inst().getRemoteConfig(key);
    }

    /**
     * Returns null when the SDK has no config object, otherwise the whole config serialised as one
     * JSON string.
     */
    public static String getAllRemoteConfig() {
        String result = null;
        JSONObject jsonObject = XASdk.Inst().getAllRemoteConfig();
        if (jsonObject != null) {
            result = jsonObject.toString();
        }
        return result;
    }

    /**
     * The callback ignores the result JSON and only signals completion; the game then reads values
     * through getRemoteConfig or getAllRemoteConfig.
     */
    public static void reqRemoteConfig() {
        XASdk.Inst().reqRemoteConfig(new IRemoteConfigPlug.IReqRemoteConfig() {
            @Override
            public void callback(JSONObject result) {
                listener.callToCocos("if(window.XAAndroidReqRemoteConfigCallback){ window.XAAndroidReqRemoteConfigCallback()}");
            }
        });
    }

    /**
     * Dispatched by plug name and call name to whichever plug registered as "google_services".
     */
    public static void showReviewAlert() {
        XASdk.Inst().callPlug("google_services", "showReviewAlert");
    }

    public static boolean isNetworkConnected() {
        return GUtils.isNetworkAvailable();
    }

    /**
     * Both keys are required. {"youngFlag":"1","lang":"en"} is forwarded, while {"lang":"en"} or
     * unparsable input leaves a default in place and only logs an error.
     */
    public static void setUserProperty(String stringExtra) {
        String youngFlag = "";
        Object lang = null;
        try {
            JSONObject jsonObject = new JSONObject(stringExtra);
            if (jsonObject.has("youngFlag")) {
                youngFlag = jsonObject.getString("youngFlag");
            }
            if (jsonObject.has("lang")) {
                lang = jsonObject.get("lang");
            }
        } catch (JSONException e) {
            Log.e(TAG, " setUserPropertie JSONException");
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(youngFlag) && lang != null) {
            userProperty(youngFlag, lang);
        } else {
            Log.e(TAG, " setUserPropertie key or data  is empty");
        }

    }

    /**
     * Generic so lang keeps the JSON type it arrived with (string, number and so on) when put into
     * the outgoing object.
     */
    public static <T> void userProperty(String youngFlag, T lang) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("youngFlag", youngFlag);
            resultJson.put("lang", lang);
            Log.d(TAG, "setUserProperty: " + resultJson);
            XASdk.Inst().taUserProperty(resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public static String getVersion(){
        return XASdkVersion;
    }
}
