package com.lanmera.sdk.sdk.ad;

import org.json.JSONObject;

/**
 * What XASdkAD dispatches for one ad event. Ad types: 1 banner, 2 interstitial, 3 rewarded video.
 */
public class XASdkADEvent {
    public int type;
    public boolean success;
    public boolean isReward;
    public String plugName;
    public String adChannel;
    public double revenue;
    public String revenueCurrency;
    public String adUnitId;
    public String adPlacement;
    public int rewardAmount;
    public String rewardLabel;
    public JSONObject scene;
}
