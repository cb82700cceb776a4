/*
 * Plain holder with no checks: setters accept any value, including negative times, and each change
 * applies to the next show XASdkAD checks. XASdkAD reads the two gaps and the banner, interstitial
 * and video switches from here.
 */
package com.lanmera.sdk.sdk.ad;

/**
 * Ad rules set from remote config. Everything is enabled and there are no gaps until then.
 * Times are in milliseconds.
 */
public class XASdkADControl {
    /**
     * Gap after a rewarded video hides; ReportTest reads remote config's 60 for it.
     */
    private long timeIntersShowAfterReward = 0;
    /**
     * Gap after an interstitial hides; ReportTest expects remote config's 30 to land here as
     * 30000.
     */
    private long timeIntersShowAfterInters = 0;
    private boolean bannerEnable = true;
    private boolean intersEnable = true;
    private boolean videoEnable = true;
    private boolean splashEnable = true;
    /**
     * Not read in XASdkAD; AdReportSwitchTest turns it off before launch and then sees no
     * interstitial events reach ThinkingData.
     */
    private boolean reportEventEnable = true;
    private long numIntersShowNewUser = 0;

    public long getTimeIntersShowAfterReward() {
        return timeIntersShowAfterReward;
    }

    public void setTimeIntersShowAfterReward(long time) {
        timeIntersShowAfterReward = time;
    }

    public long getTimeIntersShowAfterInters() {
        return timeIntersShowAfterInters;
    }

    public void setTimeIntersShowAfterInters(long time) {
        timeIntersShowAfterInters = time;
    }

    public boolean getBannerEnable() {
        return bannerEnable;
    }

    public void setBannerEnable(boolean enable) {
        bannerEnable = enable;
    }

    public boolean getIntersEnable() {
        return intersEnable;
    }

    public void setIntersEnable(boolean enable) {
        intersEnable = enable;
    }

    public boolean getVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean enable) {
        videoEnable = enable;
    }

    public void setSplashEnable(boolean enable) {
        splashEnable = enable;
    }

    public boolean getReportEventEnable() {
        return reportEventEnable;
    }

    public void setReportEventEnable(boolean enable) {
        reportEventEnable = enable;
    }

    public void setNumIntersShowNewUser(long num) {
        numIntersShowNewUser = num;
    }
}
