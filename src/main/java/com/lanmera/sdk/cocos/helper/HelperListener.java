/*
 * Receives scripts for the Cocos engine; XASdkLaunchActivity evaluates them.
 */
package com.lanmera.sdk.cocos.helper;

public interface HelperListener {
    void callToCocos(String script);
}
