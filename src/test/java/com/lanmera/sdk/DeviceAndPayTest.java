/*
 * Covers the device helpers and payment routing. The alert must start a bind to the Play Store's
 * in-app service, vibration lengths and locale, version and network answers are checked, and
 * payments must go through a registered pay plug. Without a plug, only meta-data channel 0
 * answers.
 */
package com.lanmera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.XASdkPay;
import com.lanmera.sdk.sdk.plugs.IPay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

public class DeviceAndPayTest extends AppTestBase {
    @Test
    public void reviewAlertAsksThePlayStoresReviewService() throws Exception {
        HelperInterface.showReviewAlert();
        idle();
        // Play Core binds from its own thread.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Polls up to 100 times 50 ms, about 5 s, until a started service shows up.
        for (int i = 0; i < 100 && app.peekNextStartedService() == null; i++) Thread.sleep(50);
        Intent bind = app.peekNextStartedService();
        assertEquals("com.android.vending", bind.getPackage());
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", bind.getAction());
    }

    @Test
    public void vibrateShortOrLong() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        HelperInterface.phoneVibrate("short");
        // Short vibrates for 50 ms, long for 500 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        HelperInterface.phoneVibrate("long");
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageNetworkAndVersion() {
        assertEquals("fr", HelperInterface.getLanguage());
        assertEquals("1.0.0", HelperInterface.getVersion());
        assertTrue(HelperInterface.isNetworkConnected());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer turns false, as GUtils.isNetworkAvailable does for a
        // null network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(HelperInterface.isNetworkConnected());
    }

    @Test
    public void payGoesThroughTheCallersPlug() {
        List<String> calls = new ArrayList<>();
        PayResult status = new PayResult();
        XASdkPay.PayCallback callback = (success, result) -> calls.add("callback " + success);
        XASdkPay.Inst().addPayPlug(new IPay() {
            @Override
            public void pay(PayParams params, XASdkPay.PayCallback result) {
                calls.add("pay " + params.getProductId());
                // The caller's callback object reaches the plug unchanged.
                assertSame(callback, result);
                // A plug that throws, here with no message, answers a failure.
                if (params.getProductId().equals("broken")) throw new IllegalStateException();
            }

            @Override
            public PayResult getSubStatus(String productId) {
                calls.add("status " + productId);
                return status;
            }

            @Override
            public void reqSubStatus(String productId, XASdkPay.PayCallback result) {
                calls.add("req " + productId);
            }
        });
        XASdkPay.Inst().pay("order", "gems_100", "100 gems", callback);
        XASdkPay.Inst().pay("order", "broken", "broken", callback);
        assertSame(status, XASdkPay.Inst().getSubStatus("vip"));
        XASdkPay.Inst().reqSubStatus("vip", callback);
        // Both pays reach the plug, but only the throwing one yields a callback, with false; a
        // normal pay leaves answering to the plug, which here never calls back.
        assertEquals(List.of("pay gems_100", "pay broken", "callback false", "status vip", "req vip"), calls);
    }

    @Test
    public void withoutPlugOnlyTheTestChannelFakesSuccess() {
        List<Boolean> answers = new ArrayList<>();
        // With no plug and the key absent, getSubStatus is null and pay answers nothing within 3
        // s.
        assertNull(XASdkPay.Inst().getSubStatus("vip"));
        XASdkPay.Inst().pay("order", "gems_100", "100 gems", (success, result) -> answers.add(success));
        idleFor(3000);
        assertTrue(answers.isEmpty());

        // Channel 0, the test environment: success after 2 s.
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // XASdk reads meta-data afresh on each call, so editing it in place takes effect without
        // relaunching.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).applicationInfo.metaData.putInt("XA_CHANNEL_ID", 0);
        XASdkPay.Inst().pay("order", "gems_100", "100 gems", (success, result) -> answers.add(success));
        // Nothing at 1.9 s; by 2.1 s exactly one true has arrived.
        idleFor(1900);
        assertTrue(answers.isEmpty());
        idleFor(200);
        assertEquals(List.of(true), answers);
    }
}
