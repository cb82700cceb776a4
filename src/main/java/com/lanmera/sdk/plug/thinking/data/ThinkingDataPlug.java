package com.lanmera.sdk.plug.thinking.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.ISdkADListener;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feeds the host SDK's event reporting into the ThinkingData analytics SDK. attachBaseContext
 * registers a report sink that calls track and setUserProperties. onActivityCreate reads app id,
 * server URL, channel and the ad-event switch from meta params. It then starts the SDK, sets
 * channel, registration-time and remote-config properties, enables auto tracking and replays
 * events queued while the SDK was absent. With ad events on, an XASdkAD listener turns ad events
 * into xa_rewardAd, xa_intersAd or xa_banner events. onActivityStop sends xa_eventHide carrying
 * the last event tracked.
 */
public class ThinkingDataPlug implements IPlug {
    private static final String TAG = "XASdk-TA";
    private String APP_ID;
    private String SERVER_URL;
    private String CHANNEL;
    /**
     * Defaults to true when the IS_AD_EVENT meta param is absent; false keeps the ad listener from
     * being added.
     */
    private boolean IS_AD_EVENT = false;
    /**
     * Never reset, and no listener is removed, so a listener already added stays active.
     */
    private boolean adListenerAdded = false;
    /**
     * Null until onActivityCreate finds an app id; while null, track queues events and
     * setUserProperties drops its input.
     */
    private ThinkingAnalyticsSDK sdk;

    public static final String INTERS_AD = "xa_intersAd";
    public static final String BANNER_AD = "xa_banner";
    public static final String REWARD_AD = "xa_rewardAd";
    public static final String AD_ACTION = "ad_action";

    public static final String AD_CLICK = "clickAd";
    public static final String AD_PLAY_FAILED = "loadFailed";
    public static final String AD_PLAY = "play";
    public static final String AD_TRY_SHOW = "try";
    public static final String AD_SUCCESS = "success";
    public static final String CODE_AD_HIDE = "hide";


    class TrackObj{
        String name;
        JSONObject obj;
        TrackObj(String name,JSONObject jsObj){
            this.name = name;
            this.obj = jsObj;
        }
    }
    /**
     * Static, so the queue is shared by all instances; it is emptied only by the replay in
     * onActivityCreate.
     */
    private static List<TrackObj> trackCache = new ArrayList<>();


    /**
     * Most recent event sent to the SDK, read by onActivityStop; queued events do not update
     * these.
     */
    private String lastTrackName;
    private JSONObject lastTrackObj;
    @Override
    public Object plugCall(String fun, Object... data){
        // Only track is handled, taking a String name and a JSONObject payload as the first two
        // arguments; fewer than two arguments are ignored, and every path returns null.
        if(fun.compareTo("track") == 0){
            if(data.length < 2){
                return null;
            }
            track((String)data[0],(JSONObject) data[1]);
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        XASdk.Inst().addReportPlug(new IReportPlug() {
            @Override
            public void customEvent(String eventName,JSONObject payload) {
                track(eventName,payload);
            }

            @Override
            public void setUserProperty(JSONObject properties) {
                setUserProperties(properties);
            }
        });
    }

    /**
     * Sends straight to the SDK once it exists and remembers the event for onActivityStop; before
     * that, the event is queued in trackCache for replay.
     */
    private void track(String eventType,JSONObject payload){
        if(sdk != null){
            Log.d(TAG, "track:" + eventType + ":" + payload.toString());
            lastTrackName = eventType;
            lastTrackObj = payload;
            sdk.track(eventType,payload);
        }else{
            trackCache.add(new TrackObj(eventType,payload));
        }
    }
    @Override
    public String getName() {
        return "thinking_data";
    }

    /**
     * Needs sdk set, which onActivityCreate does before calling it. Channel becomes a super
     * property, attached to later events, and a user property. RegisterTime goes through
     * user_setOnce, so the first recorded value is kept. Separate try blocks keep one failure from
     * stopping the other steps.
     */
    public void setProperties(){

        //用户公共属性
        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("Channel", CHANNEL);
            sdk.setSuperProperties(superProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置用户属性
        try {
            JSONObject profileProperties = new JSONObject();
            profileProperties.put("Channel", CHANNEL);
            sdk.user_set(profileProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册时间
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RegisterTime", getTodayDate("yyyy-MM-dd HH:mm:ss.SSS"));
            sdk.user_setOnce(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化时间
     *
     * @param timeFormat 时间格式
     * @return 时间
     */
    public String getTodayDate(String timeFormat){
        return new SimpleDateFormat(timeFormat, Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Missing keys fall back to an empty app id and server URL, channel _default and ad events
        // on.
        XAParams params = XASdk.Inst().getMetaParams();
        APP_ID = params.contains("TKDA_APPID") ? params.getString("TKDA_APPID") : "";
        SERVER_URL = params.contains("TKDA_SERVEL_URL") ? params.getString("TKDA_SERVEL_URL") : "";
        CHANNEL = params.contains("TKDA_CHANNEL") ? params.getString("TKDA_CHANNEL") : "_default";
        IS_AD_EVENT = params.contains("IS_AD_EVENT") ? params.getBoolean("IS_AD_EVENT") : true;

        // Without an app id nothing starts: sdk stays null, events keep queuing and no ad listener
        // is added.
        if (TextUtils.isEmpty(APP_ID)) {
            return;
        }
        if (TextUtils.isEmpty(SERVER_URL)) {
            SERVER_URL = "https://ta-receiver.example/";
        }
        // sdk is still null here, so this start marker is queued and goes out in the replay below.
        initEvent("start");
        sdk = ThinkingAnalyticsSDK.sharedInstance(
                TDConfig.getInstance(
                        XASdk.Inst().getContext(), //Context
                        APP_ID, //APP ID
                        SERVER_URL) //接受数据的URL
        );

        setProperties();
        setFirebaseProperties();
        //配置自动采集
        List<ThinkingAnalyticsSDK.AutoTrackEventType> types = new ArrayList<>();
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        sdk.enableAutoTrack(types);
        initEvent("success");
        // sdk is already assigned, so each replayed event goes to the SDK instead of back into the
        // list being iterated; the list is cleared afterwards.
        if(trackCache.size() > 0){
            for (TrackObj track:trackCache){
                track(track.name,track.obj);
            }
            trackCache.clear();
        }

        //广告上报
        boolean reportEvent = XASdkAD.Inst().getControl().getReportEventEnable();
        // The listener is added once, at the first activity creation with ad events enabled.
        if(IS_AD_EVENT && !adListenerAdded){
            adListenerAdded = true;
            XASdkAD.Inst().addListener(new ISdkADListener() {
                @Override
                public void onResult(int eventId, Object data) {
                    XASdkADEvent event = (XASdkADEvent)data;
                    if(!reportEvent){
                        return;
                    }
                    // 1001 show, 1002 hide, 1003 click, 1004 reward, 1005 load failed, 1006 try
                    switch (eventId){
                        case 1001:{
                            reportAdShow(event);
                        }break;
                        case 1002:{
                            reportAdEvent(event,CODE_AD_HIDE);
                        }break;
                        case 1003:{
                            reportAdEvent(event,AD_CLICK);
                        }break;
                        case 1005:{
                            reportAdEvent(event,AD_PLAY_FAILED);
                        }break;
                        case 1004:{
                            reportAdEvent(event,AD_SUCCESS);
                        }break;
                        case 1006:{
                            reportAdEvent(event,AD_TRY_SHOW);
                        }break;
                    }
                }
            });
        }
        initEvent("end");
    }

    /**
     * Reports only successful shows of types 2 and 3, with action play, count 1, revenue as price
     * and the ad channel, then scene keys copied on top. Example: a type-3 show with scene pos
     * shop tracks xa_rewardAd with ad_action play, num 1, price, ad_channel and pos shop.
     */
    private void reportAdShow(XASdkADEvent event){
        if(!event.success){
            return;
        }
        JSONObject childJS = new JSONObject();
        try {
            childJS.put(AD_ACTION, AD_PLAY);
            childJS.put("num",1);
            childJS.put("price",event.revenue);
            childJS.put("ad_channel",event.adChannel);
            if(event.scene != null){
                Iterator<String> keys = event.scene.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    childJS.put(key,event.scene.get(key));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 3 = rewarded video, 2 = interstitial
        if(event.type == 3){
            track(REWARD_AD, childJS);
        }else if(event.type == 2){
            track(INTERS_AD, childJS);
        }
    }

    /**
     * Builds the same payload for each ad type and picks the event name by type; other types
     * produce nothing. Example: a click on an interstitial tracks xa_intersAd with ad_action
     * clickAd and num 1.
     */
    private void reportAdEvent(XASdkADEvent event,String adAction){
        // 3 = rewarded video, 2 = interstitial, 1 = banner
        if(event.type == 3){
            JSONObject childJS = new JSONObject();
            setAdEvent(childJS,event,adAction);
            track(REWARD_AD, childJS);
        }else if(event.type == 2){
            JSONObject childJS = new JSONObject();
            setAdEvent(childJS,event,adAction);
            track(INTERS_AD, childJS);
        }else if(event.type == 1){
            JSONObject childJS = new JSONObject();
            setAdEvent(childJS,event,adAction);
            track(BANNER_AD, childJS);
        }
    }

    /**
     * Scene keys are copied after ad_action and num, so a scene key with the same name overrides
     * them.
     */
    private void setAdEvent(JSONObject childJS,XASdkADEvent event,String adAction){
        try {
            childJS.put(AD_ACTION, adAction);
            childJS.put("num",1);
            if(event.scene != null){
                Iterator<String> keys = event.scene.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    childJS.put(key,event.scene.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {
        Log.d(TAG,"onActivityPause: " );
    }

    /**
     * Example: if the last event was xa_intersAd with ad_action clickAd, the properties become
     * h_event mapping xa_intersAd to that payload.
     */
    @Override
    public void onActivityStop() {
        Log.d(TAG,"onActivityStop: " );
        JSONObject properties = new JSONObject();
        try {
            // Skipping xa_eventHide keeps back-to-back stops from nesting one hide event in the
            // next; then, or if nothing was tracked yet, the hide event goes out empty.
            if(lastTrackName != null && !lastTrackName.equals("xa_eventHide")) {
                JSONObject eventJS = new JSONObject();
                eventJS.put(lastTrackName,lastTrackObj);
                properties.put("h_event", eventJS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("xa_eventHide",properties);
    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * Marks an initialisation stage, start, success or end, as an xa_init event with sdk_name ta.
     */
    private void initEvent(String type){

        JSONObject childJS = new JSONObject();
        try {
            childJS.put("sdk_name","ta");
            childJS.put("init_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("xa_init", childJS);
    }

    private void setUserProperties(JSONObject para){
        Log.d(TAG,"setUserProperties: " + para);
        // Unlike track, user properties are not queued while sdk is null; they are dropped.
        if(sdk == null){
            return;
        }
        sdk.user_set(para);
    }

    /**
     * If any of the eight keys is missing or unreadable as its type, the callback returns and
     * nothing is set; otherwise all go out together under rc_ad.
     */
    private void setFirebaseProperties(){
        XASdk.Inst().reqRemoteConfig(new IRemoteConfigPlug.IReqRemoteConfig() {
            @Override
            public void callback(JSONObject data) {
                JSONObject root = new JSONObject();
                JSONObject childJS = new JSONObject();
                try {
                    childJS.put("time_intersshow_after_reward",data.getLong("time_intersshow_after_reward"));
                    childJS.put("time_intersshow_after_inters",data.getLong("time_intersshow_after_inters"));
                    childJS.put("num_intersshow_newuser",data.getLong("num_intersshow_newuser"));
                    childJS.put("isshow_banner",data.getBoolean("isshow_banner"));
                    childJS.put("isshow_inters",data.getBoolean("isshow_inters"));
                    childJS.put("isshow_video",data.getBoolean("isshow_video"));
                    childJS.put("isshow_appopen",data.getBoolean("isshow_appopen"));
                    childJS.put("isreport_ad_event",data.getBoolean("isreport_ad_event"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    root.put("rc_ad",childJS);
                    setUserProperties(root);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
