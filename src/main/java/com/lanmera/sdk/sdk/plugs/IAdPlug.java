/*
 * Declares the ad plug contract: show and hide a banner, availability flags paired with show calls
 * for each ad kind, event parameters and splash.
 */
package com.lanmera.sdk.sdk.plugs;

import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.json.JSONObject;

public interface IAdPlug {

    void showBanner(int pos);

    void hideBanner();

    boolean getVideoFlag();

    void showVideo(XASdkAD.ShowResult result);

    boolean getIntersFlag();

    void showInters(XASdkAD.ShowResult result);

    boolean getIntersVideoFlag();

    void showIntersVideo();

    void setEventParams(int adType, JSONObject params);

    void showSplash();
}
