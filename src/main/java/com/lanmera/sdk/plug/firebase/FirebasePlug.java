/*
 * Connects the SDK's event reporting and remote-config hooks to Firebase Analytics and Firebase
 * Remote Config. Each activity creation starts the work. It registers a report plug, but only the
 * first time, and that plug turns JSON event arguments into a Bundle for logEvent. It also
 * installs a remote-config plug, sets the defaults and starts fetchAndActivate. The completion
 * listener pushes the values into the ad control and snapshots getAll into allValues. It then
 * calls onRemoteFetch, which answers the config requests queued until then; requests made later
 * are answered at once from the snapshot. Setup progress is reported as xa_init events of type
 * start, success and end.
 */
package com.lanmera.sdk.plug.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADControl;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePlug implements IPlug {
    private static final String TAG="XASdk-Firebase";
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Becomes true on the first fetch completion and never goes back to false. From then on
     * reqRemoteConfig answers at once instead of queueing.
     */
    private boolean remoteFetched=false;
    /**
     * Stays an empty map until the first fetch completes, so getRemoteConfig returns null for
     * every key before then. Each later completion replaces the map as a whole.
     */
    private Map<String, FirebaseRemoteConfigValue> allValues=new HashMap<>();
    /**
     * Callbacks that asked for config before the first fetch completed. onRemoteFetch calls each
     * of them once, in the order they were added.
     */
    private List<IRemoteConfigPlug.IReqRemoteConfig> reqRemoteConfigs=new ArrayList<>();
    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onAppCreate(Application app) {

    }

    /**
     * Every value is written as its string form, so a boolean true default becomes "true" and 60
     * becomes "60". If put throws, the keys not yet visited are left out and the partial object is
     * returned.
     */
    private JSONObject allValue2json(){
        JSONObject obj=new JSONObject();
        try {
            for (String key : allValues.keySet()){
                obj.put(key,allValues.get(key).asString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    @Override
    public void onActivityCreate(Activity act, Bundle savedInstanceState) {
        initEvent("start");
        // Only the first creation finds analytics null. This keeps the report plug from being
        // added again when later activities are created.
        boolean firstCreate = analytics == null;
        analytics = FirebaseAnalytics.getInstance(act);

        // The remote-config plug below has no such guard and is set again on every call.
        if(firstCreate)XASdk.Inst().addReportPlug(new IReportPlug() {
            @Override
            public void customEvent(String name, JSONObject args) {
                Bundle bundle=new Bundle();
                // Only String, Integer, Long and Double values are copied; anything else is
                // dropped without notice. For example, {"level":3,"ok":true} yields a bundle
                // holding only the int level=3.
                Iterator<String> sIterator = args.keys();
                while(sIterator.hasNext()){
                    String key=sIterator.next();
                    try {
                        Object val=args.get(key);
                        if(val instanceof String){
                            bundle.putString(key,args.getString(key));
                        }else if(val instanceof Integer){
                            bundle.putInt(key,args.getInt(key));
                        }else if(val instanceof Long){
                            bundle.putLong(key,args.getLong(key));
                        }else if(val instanceof Double){
                            bundle.putDouble(key,args.getDouble(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reads the field when each event is logged, so it uses the instance from the most
                // recent activity creation.
                analytics.logEvent(name,bundle);
            }

            @Override
            public void setUserProperty(JSONObject args) {

            }
        });
        XASdk.Inst().setRemoteConfigPlug(new IRemoteConfigPlug() {
            @Override
            public void reqRemoteConfig(IReqRemoteConfig cb) {
                // There is no timeout: a callback queued here waits until the first onComplete.
                if(!remoteFetched){
                    reqRemoteConfigs.add(cb);
                }else{
                    cb.callback(allValue2json());
                }

            }

            @Override
            public String getRemoteConfig(String key) {
                FirebaseRemoteConfigValue value=allValues.get(key);
                return value!=null?value.asString():null;
            }

            @Override
            public JSONObject getAllRemoteConfig() {
                return allValue2json();
            }
        });

        // The fetch interval is 3600 seconds, so fetches within an hour of the last one can be
        // served from the cached values.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Reported before the fetch is even started, so "success" marks that setup ran, not that
        // the fetch result arrived.
        initEvent("success");
        Map<String, Object> defaults=new HashMap<>();
        // These are seconds, stored as Long because they are read with getLong. The completion
        // handler multiplies them by 1000, so 60 becomes 60000 ms.
        defaults.put("time_intersshow_after_reward",60l);
        defaults.put("time_intersshow_after_inters",30l);
        defaults.put("isshow_banner",true);
        defaults.put("isshow_inters",true);
        defaults.put("isshow_video",true);
        defaults.put("isshow_appopen",true);
        defaults.put("isreport_ad_event",true);
        // Stored as an Integer here but read back with getLong.
        defaults.put("num_intersshow_newuser",1);
        remoteConfig.setDefaultsAsync(defaults);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(act, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Only a successful fetch pushes values into the ad control. On failure
                        // the control keeps whatever it had before.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                            XASdkADControl control=XASdkAD.Inst().getControl();
                            // Converts seconds to milliseconds: 30 for inters becomes 30000.
                            control.setTimeIntersShowAfterReward(remoteConfig.getLong("time_intersshow_after_reward")*1000);
                            control.setTimeIntersShowAfterInters(remoteConfig.getLong("time_intersshow_after_inters")*1000);
                            control.setBannerEnable(remoteConfig.getBoolean("isshow_banner"));
                            control.setIntersEnable(remoteConfig.getBoolean("isshow_inters"));
                            control.setVideoEnable(remoteConfig.getBoolean("isshow_video"));
                            control.setSplashEnable(remoteConfig.getBoolean("isshow_appopen"));
                            control.setReportEventEnable(remoteConfig.getBoolean("isreport_ad_event"));
                            control.setNumIntersShowNewUser(remoteConfig.getLong("num_intersshow_newuser"));
                            Log.d(TAG,"config:time_intersshow_after_reward:"+remoteConfig.getLong("time_intersshow_after_reward"));
                            Log.d(TAG,"config:time_intersshow_after_inters:"+remoteConfig.getLong("time_intersshow_after_inters"));
                            Log.d(TAG,"config:isshow_banner:"+remoteConfig.getBoolean("isshow_banner"));
                            Log.d(TAG,"config:isshow_inters:"+remoteConfig.getBoolean("isshow_inters"));
                            Log.d(TAG,"config:isshow_video:"+remoteConfig.getBoolean("isshow_video"));
                            Log.d(TAG,"config:isshow_appopen:"+remoteConfig.getBoolean("isshow_appopen"));
                            Log.d(TAG,"config:isreport_ad_event:"+remoteConfig.getBoolean("isreport_ad_event"));
                            Log.d(TAG,"config:num_intersshow_newuser:"+remoteConfig.getLong("num_intersshow_newuser"));
                        }
                        // Also after a failed fetch, when getAll gives the defaults plus what was active.
                        allValues=remoteConfig.getAll();
                        // Flushes the queued requests only on the first completion; later
                        // completions just refresh allValues.
                        onRemoteFetch();
                    }
                }).addOnFailureListener(act, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d(TAG, "Config params onFailure: " + e.getMessage());
                        }
        });
        // Sent right after the asynchronous fetch is started, so it normally comes before
        // onComplete.
        initEvent("end");
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public Object plugCall(String name, Object... params) {
        return null;
    }

    @Override
    public String getName() {
        return "firebase";
    }
    /**
     * Builds one JSON snapshot and hands the same object to every queued callback. Any later call
     * returns at once, even though allValues may have been refreshed.
     */
    private void onRemoteFetch(){
        if(remoteFetched){
            return;
        }
        remoteFetched=true;
        if(reqRemoteConfigs.size()>0){
            JSONObject obj=allValue2json();
            for (IRemoteConfigPlug.IReqRemoteConfig cb : reqRemoteConfigs) {
                cb.callback(obj);
            }
        }
    }
    /**
     * Sends an xa_init event tagged sdk_name firebase with the given stage (start, success or
     * end).
     */
    private void initEvent(String eventName) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdk_name", "firebase");
            obj.put("init_type", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XASdk.Inst().customEvent("xa_init", obj);
    }
}
