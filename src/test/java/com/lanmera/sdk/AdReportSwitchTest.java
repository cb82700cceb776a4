/*
 * Turns ad event reporting off before the app starts, shows one interstitial, runs 5 s of
 * main-looper time and checks ThinkingData tracked no xa_intersAd event.
 */
package com.lanmera.sdk;

import static org.junit.Assert.assertFalse;

import android.util.Pair;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.json.JSONObject;
import org.junit.Test;

/** isreport_ad_event false when ThinkingData starts stops its ad reports. */
public class AdReportSwitchTest extends AppTestBase {
    @Override
    public void launch() {
        // Set before super.launch, so the switch is already off while the plugs start.
        XASdkAD.Inst().getControl().setReportEventEnable(false);
        super.launch();
    }

    @Test
    public void reportSwitchOffSendsNoAdEvents() throws Exception {
        HelperInterface.showInters();
        idleFor(5000);
        for (Pair<String, JSONObject> p : thinkingData().tracked) assertFalse(p.first, p.first.equals("xa_intersAd"));
    }
}
