/*
 * launch and resetProcess bracket every test, so each one starts from a fresh launch and leaves no
 * state behind. The singletons are reset in place rather than replaced, because code holds their
 * Inst() references. idle and idleFor drive the main looper, and field reads private state by
 * reflection.
 */
package com.lanmera.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.cocos.helper.XASdkLaunchActivity;
import com.lanmera.sdk.plug.max.ad.AdCtrl;
import com.lanmera.sdk.plug.thinking.data.ThinkingDataPlug;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.pay.XASdkPay;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * Starts the app as Android does (application, then the launch activity) and, after each test,
 * puts the process-wide singletons back as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<XASdkLaunchActivity> controller;
    protected XASdkLaunchActivity activity;

    @Before
    public void launch() {
        // Adjust works offline during tests.
        Adjust.setOfflineMode(true);
        // The received list is static and would otherwise keep scripts from earlier tests.
        CocosJavascriptJavaBridge.received.clear();
        // setup() takes the activity through create, start and resume, so every plug sees the full
        // startup; idle then runs what they posted.
        controller = Robolectric.buildActivity(XASdkLaunchActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void resetProcess() throws Exception {
        // Each singleton needs a no-arg constructor. Every instance field is copied from a fresh
        // object onto the existing one; static fields are skipped, which keeps the inst reference
        // itself.
        for (Object singleton : new Object[]{XASdk.Inst(), XASdkAD.Inst(), AdCtrl.Inst(), XASdkPay.Inst(),
                FirebaseRemoteConfig.getInstance(), FirebaseAnalytics.getInstance(null)}) {
            Constructor<?> c = singleton.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            Object fresh = c.newInstance();
            for (Field f : singleton.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(singleton, f.get(fresh));
            }
        }
        // For these classes static collections and maps are emptied in place, while other static
        // values stay as they are.
        for (Class<?> cls : new Class<?>[]{ThinkingDataPlug.class, ThinkingAnalyticsSDK.class, FirebaseRemoteConfig.class}) {
            for (Field f : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(null);
                if (v instanceof Collection) ((Collection<?>) v).clear();
                if (v instanceof Map) ((Map<?, ?>) v).clear();
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock by millis and runs each task due by then.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The ThinkingData SDK stand-in that ThinkingDataPlug (the fourth plug) created. */
    protected static ThinkingAnalyticsSDK thinkingData() throws Exception {
        return field(AppTestBase.<java.util.List<Object>>field(XASdk.Inst(), "plugList").get(3), "sdk");
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
