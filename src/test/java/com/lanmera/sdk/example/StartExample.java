package com.lanmera.sdk.example;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanmera.sdk.AppTestBase;
import com.lanmera.sdk.cocos.helper.HelperInterface;

import org.junit.Test;

/**
 * Starts the app under Robolectric and plays the game script's part through HelperInterface, then
 * prints what the Cocos engine stand-in received. Run it as the README says.
 */
public class StartExample extends AppTestBase {
    @Test
    public void run() {
        HelperInterface.showBanner(0);
        HelperInterface.reportEvent("level_start", "{\"level\":1}");
        HelperInterface.reqRemoteConfig();
        idle();
        System.out.println("remote config: " + HelperInterface.getAllRemoteConfig());
        HelperInterface.showInters();
        idle();
        idleFor(6000);
        HelperInterface.showVideoSceneName("bonus");
        idle();
        idleFor(6000);
        System.out.println("The engine received:");
        for (String script : CocosJavascriptJavaBridge.received) System.out.println("  " + script);
    }
}
