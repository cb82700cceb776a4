/*
 * Each test starts with the app launched and a listener recording every dispatched ad id and
 * event. It drives ads through HelperInterface and checks the view tree, the scripts sent to the
 * engine and the ids. Time-based cases move the main looper clock with idleFor, so load delays and
 * interstitial gaps pass instantly.
 */
package com.lanmera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.plug.max.ad.AdCtrl;
import com.lanmera.sdk.plug.max.ad.IntersAd;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {
    /**
     * The script the engine receives when an interstitial ends, whether it was shown, refused or
     * failed to display.
     */
    private static final String INTERS_CB = "if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }";
    private final List<Integer> ids = new ArrayList<>();
    private final List<XASdkADEvent> events = new ArrayList<>();

    @Before
    public void listen() {
        // JUnit runs AppTestBase.launch first, so only events raised during the test itself are
        // recorded.
        XASdkAD.Inst().addListener((id, extra) -> {
            ids.add(id);
            events.add((XASdkADEvent) extra);
        });
    }

    /**
     * The banner container is expected as the last child of the content frame after showBanner
     * adds it.
     */
    private View bannerRoot() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtTopOrBottomAndHides() {
        HelperInterface.showBanner(0);
        idle();
        View root = bannerRoot();
        assertTrue(((FrameLayout) root.getParent()).getId() == android.R.id.content);
        assertTrue(((ViewGroup) root).getChildAt(0) instanceof MaxAdView);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity);
        assertTrue(ids.contains(1001));
        // Adjust gets the banner show, in US dollars as MAX reports revenue.
        boolean adjust = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XASdk-Adjust")) {
            // 0.01 matches MaxAd.impressionRevenue, the value ReportTest restores after changing
            // it.
            adjust |= item.msg.equals("adTypexa_banner_showev:0.01;USD");
        }
        assertTrue(adjust);

        HelperInterface.hideBanner();
        idle();
        assertEquals(View.GONE, root.getVisibility());

        // With no position the banner goes to the bottom; the 5 s idle gives it time to reappear
        // after the hide.
        HelperInterface.showBanner();
        idleFor(5000);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity);

        // Shown before it loaded, the banner stays put when it refreshes.
        ((MaxAdView) ((ViewGroup) root).getChildAt(0)).loadAd();
        idle();
        assertEquals(1, ((ViewGroup) root).getChildCount());
    }

    @Test
    public void interstitialShowsCallsBackOnHideAndCarriesScene() throws Exception {
        // The flag is true after launch and false once shown; the engine callback waits for the
        // hide, which comes within the next 5 s.
        assertTrue(HelperInterface.getIntersFlag());
        HelperInterface.showIntersSceneName("level_3");
        idle();
        assertFalse(HelperInterface.getIntersFlag());
        assertTrue(CocosJavascriptJavaBridge.received.isEmpty());
        idleFor(5000);
        assertEquals(List.of(INTERS_CB), CocosJavascriptJavaBridge.received);
        // Every event, including the hide 1002, carries type 2 and the scene name put into the
        // params.
        assertEquals(List.of(1006, 1001, 1002), ids);
        for (XASdkADEvent e : events) {
            assertEquals(2, e.type);
            assertEquals("level_3", e.scene.getString("scene"));
        }
    }

    @Test
    public void interstitialThatFailsToDisplayCallsBackAndShowsAfterReload() throws Exception {
        // Goes from AdCtrl's intersAd to its ad and clears the loaded field declared on that ad's
        // superclass, so the next show fails to display.
        Object maxAd = field(field(AdCtrl.Inst(), "intersAd"), "ad");
        Field loaded = maxAd.getClass().getSuperclass().getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(maxAd, false);
        HelperInterface.showInters();
        idle();
        // The failure still sends the callback at once; after 5 s the ad has reloaded and the next
        // show succeeds.
        assertEquals(List.of(INTERS_CB), CocosJavascriptJavaBridge.received);
        idleFor(5000);
        HelperInterface.showInters();
        idle();
        assertTrue(events.get(events.size() - 1).success);
    }

    @Test
    public void rewardedVideoCallsBackWithReward() {
        assertTrue(HelperInterface.getVideoFlag());
        HelperInterface.showVideo();
        idle();
        // The callback carries true after one idle, and the video flag drops until a reload.
        assertEquals(List.of("if(window.XAAndroidRewardVideoCallback){ window.XAAndroidRewardVideoCallback(true)}"),
                CocosJavascriptJavaBridge.received);
        assertTrue(ids.contains(1004));
        assertFalse(HelperInterface.getVideoFlag());
    }

    @Test
    public void controlRefusesDisabledAndTooSoonInterstitials() {
        XASdkAD.Inst().getControl().setIntersEnable(false);
        HelperInterface.showInters();
        idle();
        assertEquals(List.of(INTERS_CB), CocosJavascriptJavaBridge.received);
        // A refused show reaches no plug, so no event id arrives.
        assertTrue(ids.isEmpty());
        XASdkAD.Inst().getControl().setIntersEnable(true);

        // Remote config's defaults: 30 s after an interstitial, 60 s after a video.
        HelperInterface.showInters();
        idleFor(5000);
        ids.clear();
        // The first show set the interstitial hide time; this one falls inside the 30 s gap.
        HelperInterface.showInters();
        idle();
        assertTrue(ids.isEmpty());
        // 30 s later the interstitial gap has passed, but the video's hide starts a 60 s gap, so
        // an interstitial 40 s on is still refused.
        idleFor(30000);
        HelperInterface.showVideo();
        idleFor(5000);
        ids.clear();
        HelperInterface.showInters();
        idleFor(40000);
        assertTrue(ids.isEmpty());
        // Another 20 s puts the video hide at least 60 s back, so this show passes and 1006
        // arrives first.
        idleFor(20000);
        HelperInterface.showInters();
        idle();
        assertEquals(1006, (int) ids.get(0));
    }

    @Test
    public void emptyUnitIdFailsToLoad() throws Exception {
        // An empty unit id fails to load: 1005 is the only id, with the type and scene from the
        // params, and the flag stays false.
        IntersAd ad = new IntersAd(new String[]{""});
        ad.setEventParams(new JSONObject().put("scene", "menu"));
        ad.load();
        idle();
        assertEquals(List.of(1005), ids);
        assertEquals(2, events.get(0).type);
        assertEquals("menu", events.get(0).scene.getString("scene"));
        assertFalse(ad.getFlag());
    }
}
