/*
 * Checks that launching the app's activity shows its image view, registers the five plugs in the
 * listed order, and points XASdk at that activity and the application's package. A remote config
 * request must then end with exactly one callback script reaching the Cocos bridge.
 */
package com.lanmera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.cocos.helper.R;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.plugs.IPlug;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
    @Test
    public void launchActivityComesUpWithPlugsAndBridge() throws Exception {
        assertTrue(activity.findViewById(R.id.imageView) instanceof ImageView);
        List<String> names = new ArrayList<>();
        // plugList is read by reflection, and List equality compares in order, so reordering plug
        // registration fails this test.
        for (IPlug plug : AppTestBase.<List<IPlug>>field(XASdk.Inst(), "plugList")) names.add(plug.getName());
        assertEquals(List.of("max_ad", "adjust", "firebase", "thinking_data", "google_services"), names);
        assertSame(activity, XASdk.Inst().getActivity());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), XASdk.Inst().getContext().getPackageName());

        HelperInterface.reqRemoteConfig();
        // The callback is checked only after idle(), since the stub's fetchAndActivate finishes in
        // a task posted to the main looper.
        idle();
        // Any other script evaluated before this point also fails the test.
        assertEquals(List.of("if(window.XAAndroidReqRemoteConfigCallback){ window.XAAndroidReqRemoteConfigCallback()}"),
                CocosJavascriptJavaBridge.received);
    }
}
