package com.lanmera.sdk;

import static org.junit.Assert.assertFalse;

import android.util.Pair;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/** isreport_ad_event false when ThinkingData starts stops its ad reports. */
public class AdReportSwitchTest extends AppTestBase {
    @Override
    public void launch() {
        XASdkAD.Inst().getControl().setReportEventEnable(false);
        super.launch();
    }

    @Test
    public void reportSwitchOffSendsNoAdEvents() throws Exception {
        HelperInterface.showInters();
        idleFor(5000);
        ThinkingAnalyticsSDK sdk = field(AppTestBase.<List<Object>>field(XASdk.Inst(), "plugList").get(3), "sdk");
        for (Pair<String, JSONObject> p : sdk.tracked) assertFalse(p.first, p.first.equals("xa_intersAd"));
    }
}
