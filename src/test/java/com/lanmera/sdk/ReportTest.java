/*
 * Checks what the analytics plugs record. Firebase and ThinkingData calls are captured in lists
 * the tests read back. Custom events, user properties and ad reports are checked, along with
 * ThinkingData's init order and the hide event. Remote config defaults, changes and failed fetches
 * must reach the ad control. Several tests build a second activity to prove that repeated plug
 * setup adds no duplicate listeners or reports.
 */
package com.lanmera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.applovin.mediation.MaxAd;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.cocos.helper.XASdkLaunchActivity;
import com.lanmera.sdk.plug.firebase.FirebasePlug;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

public class ReportTest extends AppTestBase {
    private ThinkingAnalyticsSDK ta() throws Exception {
        return thinkingData();
    }

    /**
     * Names of every ThinkingData event in tracking order.
     */
    private List<String> taNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (Pair<String, JSONObject> p : ta().tracked) names.add(p.first);
        return names;
    }

    private Pair<String, JSONObject> lastTracked() throws Exception {
        return ta().tracked.get(ta().tracked.size() - 1);
    }

    @Test
    public void reportEventReachesFirebaseAndThinkingData() throws Exception {
        // A second activity adds no second Firebase report.
        Robolectric.buildActivity(XASdkLaunchActivity.class).setup();
        idle();
        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(activity).logged;
        // Counted after the second activity, so only reports from this point are compared.
        int before = logged.size();
        // JSON values keep their kinds in the Bundle: a string, an int, a number past int range as
        // a long, and a double.
        HelperInterface.reportEvent("level_end", "{\"s\":\"a\",\"i\":3,\"l\":12345678901,\"d\":1.5}");
        Bundle b = logged.get(logged.size() - 1).second;
        assertEquals("level_end", logged.get(logged.size() - 1).first);
        assertEquals("a", b.getString("s"));
        assertEquals(3, b.getInt("i"));
        assertEquals(12345678901L, b.getLong("l"));
        assertEquals(1.5, b.getDouble("d"), 0);
        assertEquals("level_end", lastTracked().first);

        HelperInterface.reportEvent("", "{}");
        HelperInterface.reportEvent("bad", "not json");
        // An empty name and unparsable JSON are both dropped: Firebase gains only the one
        // level_end entry, and ThinkingData's last event is still level_end.
        assertEquals(before + 1, logged.size());
        assertEquals("level_end", lastTracked().first);
    }

    @Test
    public void userPropertySendsJustYoungFlagAndLang() throws Exception {
        HelperInterface.setUserProperty("{\"youngFlag\":\"1\",\"lang\":\"en\",\"other\":2}");
        List<JSONObject> set = ta().userSet;
        // Only youngFlag and lang are forwarded, in that order; the other key is dropped.
        assertEquals("{\"youngFlag\":\"1\",\"lang\":\"en\"}", set.get(set.size() - 1).toString());
        int count = set.size();
        HelperInterface.setUserProperty("{\"youngFlag\":\"\",\"lang\":\"en\"}");
        HelperInterface.setUserProperty("{\"youngFlag\":\"1\"}");
        // An empty youngFlag or a missing lang sets nothing.
        assertEquals(count, set.size());
    }

    @Test
    public void adShowReachesAdjustAndThinkingData() throws Exception {
        // A second activity adds no second ThinkingData ad listener.
        Robolectric.buildActivity(XASdkLaunchActivity.class).setup();
        idle();
        // The static revenue is restored in finally so later tests see 0.01 again; 0.125 shows in
        // the Adjust log rounded to two decimals as 0.13.
        MaxAd.impressionRevenue = 0.125;
        try {
            HelperInterface.showIntersSceneName("shop");
            idleFor(5000);
        } finally {
            MaxAd.impressionRevenue = 0.01;
        }
        boolean adjust = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XASdk-Adjust")) {
            adjust |= item.msg.startsWith("adTypexa_inters_showev:0.13;");
        }
        assertTrue(adjust);
        List<String> actions = new ArrayList<>();
        for (Pair<String, JSONObject> p : ta().tracked) {
            if (p.first.equals("xa_intersAd")) {
                actions.add(p.second.getString("ad_action"));
                assertEquals(1, p.second.getInt("num"));
                assertEquals("shop", p.second.getString("scene"));
            }
        }
        // ThinkingData gets try, play and hide once each, with num 1 and the scene, despite the
        // second activity.
        assertEquals(List.of("try", "play", "hide"), actions);
    }

    @Test
    public void thinkingDataFlushesQueueInOrderAndReportsHide() throws Exception {
        List<String> inits = new ArrayList<>();
        for (Pair<String, JSONObject> p : ta().tracked) {
            if (p.first.equals("xa_init")) inits.add(p.second.getString("sdk_name") + ":" + p.second.getString("init_type"));
        }
        // The first eleven xa_init entries must match this order exactly, with ThinkingData's
        // success first and its start and end last.
        assertEquals(List.of("ta:success", "ajust:start", "ajust:success", "ajust:end", "MAX:start", "MAX:end",
                "firebase:start", "firebase:success", "firebase:end", "ta:start", "ta:end"), inits.subList(0, 11));

        // callPlug finds ThinkingDataPlug by its name, and its track function records the event at
        // once.
        XASdk.Inst().callPlug("thinking_data", "track", "custom", new JSONObject().put("k", 1));
        assertEquals("custom", lastTracked().first);
        controller.pause().stop();
        // Pausing and stopping adds xa_eventHide, whose h_event holds the custom event's arguments
        // under its name.
        assertEquals("xa_eventHide", lastTracked().first);
        assertEquals(1, lastTracked().second.getJSONObject("h_event").getJSONObject("custom").getInt("k"));
    }

    @Test
    public void remoteConfigAnswersAndSteersAds() throws Exception {
        assertEquals("30", HelperInterface.getRemoteConfig("time_intersshow_after_inters"));
        // The default 30 reaches getRemoteConfig as text and the control as 30000 ms.
        assertEquals(30000, XASdkAD.Inst().getControl().getTimeIntersShowAfterInters());
        assertEquals("60", new JSONObject(HelperInterface.getAllRemoteConfig()).getString("time_intersshow_after_reward"));
        // Asked before the fetch ended, ThinkingData's request set rc_ad.
        JSONObject rcAd = ta().userSet.get(ta().userSet.size() - 1).getJSONObject("rc_ad");
        assertEquals(30, rcAd.getLong("time_intersshow_after_inters"));

        FirebaseRemoteConfig.console.put("isshow_video", "false");
        FirebaseRemoteConfig.console.put("time_intersshow_after_inters", "5");
        // Another activity fetches again: isshow_video false turns videos off and 5 becomes 5000
        // ms.
        Robolectric.buildActivity(XASdkLaunchActivity.class).setup();
        idle();
        assertEquals("false", HelperInterface.getRemoteConfig("isshow_video"));
        assertFalse(XASdkAD.Inst().getControl().getVideoEnable());
        assertEquals(5000, XASdkAD.Inst().getControl().getTimeIntersShowAfterInters());
        int tracked = ta().tracked.size();
        HelperInterface.showVideo();
        idle();
        // A refused video adds no ThinkingData event.
        assertEquals(tracked, ta().tracked.size());
    }

    @Test
    public void failedFetchAnswersWithDefaults() {
        // Static switch, restored in finally; while off, a fresh FirebasePlug's fetch fails.
        FirebaseRemoteConfig.reachable = false;
        try {
            new FirebasePlug().onActivityCreate(activity, null);
            HelperInterface.reqRemoteConfig();
            idle();
        } finally {
            FirebaseRemoteConfig.reachable = true;
        }
        assertEquals(List.of("if(window.XAAndroidReqRemoteConfigCallback){ window.XAAndroidReqRemoteConfigCallback()}"),
                CocosJavascriptJavaBridge.received);
        // The engine still gets its callback, and the defaults remain in place.
        assertEquals("30", HelperInterface.getRemoteConfig("time_intersshow_after_inters"));
    }
}
