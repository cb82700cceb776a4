/*
 * Calls must start with attachBaseContext, which stores the context and builds the plug list;
 * until then every forwarding method loops over an empty list. Lifecycle steps reach the plugs in
 * list order. Report plugs and the remote-config plug are registered separately and serve
 * customEvent, taUserProperty and the remote-config methods. Meta-data is read from the package
 * manager on each request.
 */
package com.lanmera.sdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanmera.sdk.plug.adjust.AdjustPlug;
import com.lanmera.sdk.plug.firebase.FirebasePlug;
import com.lanmera.sdk.plug.google.services.GoogleServicesPlug;
import com.lanmera.sdk.plug.max.ad.MaxADPlug;
import com.lanmera.sdk.plug.thinking.data.ThinkingDataPlug;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that owns the plugs and forwards every application and activity step to them.
 */
public class XASdk {
    /**
     * Replaced in attachBaseContext by a fixed-size list, so plugs cannot be added or removed
     * afterwards.
     */
    private List<IPlug> plugList = new ArrayList<>();
    private List<IReportPlug> reportPlugs = new ArrayList<>();
    /**
     * Null until setRemoteConfigPlug; until then both getters return null and reqRemoteConfig
     * never calls its callback.
     */
    private IRemoteConfigPlug remoteConfigPlug;
    private Context context;
    private Activity activity;

    private static final XASdk inst = new XASdk();

    public static XASdk Inst() {
        return inst;
    }

    public void attachBaseContext(Context base) {
        context = base;
        // This order is the order every lifecycle step reaches the plugs; the tests index into it,
        // with ThinkingDataPlug fourth.
        plugList = Arrays.asList(new MaxADPlug(), new AdjustPlug(), new FirebasePlug(),
                new ThinkingDataPlug(), new GoogleServicesPlug());
        for (IPlug plug : plugList) plug.attachBaseContext(base);
    }

    public void onAppCreate(Application application) {
        for (IPlug plug : plugList) plug.onAppCreate(application);
    }

    public void onActivityCreate(Activity act, Bundle savedInstanceState) {
        // Set before forwarding, so a plug calling getActivity() from its own onActivityCreate
        // already sees this activity; a later activity replaces it.
        activity = act;
        for (IPlug plug : plugList) plug.onActivityCreate(act, savedInstanceState);
    }

    public void onActivityStart() {
        for (IPlug plug : plugList) plug.onActivityStart();
    }

    public void onActivityRestart() {
        for (IPlug plug : plugList) plug.onActivityRestart();
    }

    public void onActivityResume() {
        for (IPlug plug : plugList) plug.onActivityResume();
    }

    public void onActivityPause() {
        for (IPlug plug : plugList) plug.onActivityPause();
    }

    public void onActivityStop() {
        for (IPlug plug : plugList) plug.onActivityStop();
    }

    public void onActivityDestroy() {
        for (IPlug plug : plugList) plug.onActivityDestroy();
    }

    public void runOnUiThread(Runnable runnable) {
        // Handler.post always queues, so the runnable runs later even when called on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A missing package or absent meta-data both give an empty Bundle, so callers never get null.
     */
    private Bundle getMetaData() {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public XAParams getMetaParams() {
        return new XAParams(getMetaData());
    }

    public int getChannelId() {
        // A missing or non-int value reads as 0.
        return getMetaData().getInt("XA_CHANNEL_ID", 0);
    }

    public void customEvent(String name, JSONObject args) {
        // A copy is iterated, so a report plug added while an event is handled gets only later
        // events and the loop is not disturbed.
        for (IReportPlug plug : new ArrayList<>(reportPlugs)) plug.customEvent(name, args);
    }

    public void taUserProperty(JSONObject args) {
        for (IReportPlug plug : reportPlugs) plug.setUserProperty(args);
    }

    public void addReportPlug(IReportPlug plug) {
        reportPlugs.add(plug);
    }

    public void setRemoteConfigPlug(IRemoteConfigPlug plug) {
        remoteConfigPlug = plug;
    }

    public String getRemoteConfig(String key) {
        return remoteConfigPlug != null ? remoteConfigPlug.getRemoteConfig(key) : null;
    }

    public JSONObject getAllRemoteConfig() {
        return remoteConfigPlug != null ? remoteConfigPlug.getAllRemoteConfig() : null;
    }

    public void reqRemoteConfig(IRemoteConfigPlug.IReqRemoteConfig cb) {
        if (remoteConfigPlug != null) remoteConfigPlug.reqRemoteConfig(cb);
    }

    public Object callPlug(String name, String fun, Object... args) {
        for (IPlug plug : plugList) {
            // The first plug whose name equals name exactly handles the call; an unknown name
            // gives null. The tests call callPlug("thinking_data", "track", "custom", json).
            if (plug.getName().equals(name)) return plug.plugCall(fun, args);
        }
        return null;
    }
}
