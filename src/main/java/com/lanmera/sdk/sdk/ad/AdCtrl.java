/*
 * Coordinates one ad instance per kind: banner and native banner variants, interstitial variants,
 * video, splash and a custom native kind. A subclass fills the id arrays and supplies instances
 * through genAd. initAd then shuffles each non-empty id list, creates its instance and registers
 * it in shared lists. It also attaches one listener that keeps a single banner visible, hides it
 * while an interstitial shows and restores it afterwards. A 5-second timer ticks every instance
 * and re-selects the showing banner every 30 seconds. Show requests pick the ready candidate with
 * the highest revenue, handing it per-type event parameters and a one-shot state taken from
 * typeStates.
 */
package com.lanmera.sdk.sdk.ad;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AdCtrl {
    private static final String TAG = "XASdk-AD";

    /**
     * Only initAd reads these; a null or empty list means no instance of that kind is created, and
     * the list is shuffled in place.
     */
    protected String bannerIdList[];
    protected String nativeBannerIdList[];
    protected String nativeBigIdList[];
    protected String nativeTmpBigIdList[];
    protected String nativeTmpBannerIdList[];
    protected String intersIdList[];
    protected String intersVideoIdList[];
    protected String nativeIntersIdList[];
    protected String nativeTmpIntersIdList[];
    protected String videoIdList[];
    protected String splashIdList[];
    protected String nativeDIYIdList[];

    protected AdTickCounter tickCounter;

    protected AdInst bannerAd;
    protected AdInst nativeBannerAd;
    protected AdInst nativeBigAd;
    protected AdInst nativeTmpBigAd;
    protected AdInst nativeTmpBannerAd;
    protected AdInst intersAd;
    protected AdInst intersVideoAd;
    protected AdInst nativeIntersAd;
    protected AdInst nativeTmpIntersAd;
    protected AdInst videoAd;
    protected AdInst splashAd;
    protected AdInst nativeDIYAd;

    /**
     * bannerTypeList holds the banner and native banner/big variants, and intersTypeList holds the
     * interstitial variants. allAdList holds every created instance and is what receives ticks and
     * the listener. Video, splash and DIY instances live only in allAdList.
     */
    protected List<AdInst> bannerTypeList;
    protected List<AdInst> intersTypeList;
    protected List<AdInst> allAdList;
    /**
     * The banner the listener last accepted; only smartHideBanner clears it, and while it is
     * non-null showBanner starts nothing new.
     */
    protected AdInst bannerShowing;

    /**
     * Per-type JSON handed to the chosen instance before each show; null until setAdEvent sets it.
     */
    protected JSONObject bannerEventParams;
    protected JSONObject intersEventParams;
    protected JSONObject videoEventParams;
    protected JSONObject diyEventParams;

    /**
     * One int per AdType before AdTypeEnd_ENUM, starting at 0. setState writes it, and the show
     * paths consume it through getAndResetState.
     */
    protected int typeStates[];

    /**
     * Time in milliseconds of the last banner onShow; it stays 0 until a banner first shows, which
     * keeps the 30-second refresh off.
     */
    protected long lastBannerShowTime;
    protected XASdkAD.ShowResult smartBannerResult;

    public AdCtrl(){
        bannerTypeList = new ArrayList<AdInst>();
        intersTypeList = new ArrayList<AdInst>();
        allAdList = new ArrayList<AdInst>();
        bannerShowing= null;
        bannerEventParams=null;
        intersEventParams=null;
        videoEventParams=null;
        diyEventParams=null;
        lastBannerShowTime=0L;

        typeStates = new int[AdInst.AdType.AdTypeEnd_ENUM.ordinal()];
        for (int i=0; i<typeStates.length; i++) {
            typeStates[i] = 0;
        }
    }

    /**
     * Swaps each position with a random index drawn from the whole array, so the field itself is
     * reordered. Arrays of length 0 or 1 are returned untouched.
     */
    private void shuffleIds(String[] ids){
        if (ids.length <= 1) return;

        for (int i=0; i<ids.length; i++) {
            int rnd = new Random().nextInt(ids.length);
            String tmp = ids[i];
            ids[i] = ids[rnd];
            ids[rnd] = tmp;
        }
    }

    /**
     * Returns null when genAd gives no instance for the type, which this base class always does.
     * Otherwise the instance is initialised with its broad ad type, its instance type and the
     * shuffled ids.
     */
    private AdInst createAdWithType(AdInst.AdType adType, AdInst.InstType type, String[] idlist){
        AdInst ad = genAd(type);
        if (ad != null) {
            ad.init(adType, type, idlist);
        }
        return ad;
    }

    /**
     * Must run after the id arrays are set and before any show call, because the lists, listener
     * and timer are all created here. A second call would add instances to the lists again and
     * start another timer.
     */
    public void initAd(){
        // Every block below follows the same pattern; which list an instance joins decides how the
        // listener and the show methods treat it.
        if (bannerIdList != null && bannerIdList.length > 0) {
            shuffleIds(bannerIdList);
            bannerAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstBanner, bannerIdList);
            if (bannerAd != null) {
                allAdList.add(bannerAd);
                bannerTypeList.add(bannerAd);
            }
        }

        if (nativeBannerIdList != null && nativeBannerIdList.length > 0) {
            shuffleIds(nativeBannerIdList);
            nativeBannerAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeBanner, nativeBannerIdList);
            if (nativeBannerAd != null) {
                allAdList.add(nativeBannerAd);
                bannerTypeList.add(nativeBannerAd);
            }
        }

        if (nativeBigIdList != null && nativeBigIdList.length > 0) {
            shuffleIds(nativeBigIdList);
            nativeBigAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeBig, nativeBigIdList);
            if (nativeBigAd != null) {
                allAdList.add(nativeBigAd);
                bannerTypeList.add(nativeBigAd);
            }
        }

        if (intersIdList != null && intersIdList.length > 0) {
            shuffleIds(intersIdList);
            intersAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstInters, intersIdList);
            if (intersAd != null) {
                allAdList.add(intersAd);
                intersTypeList.add(intersAd);
            }
        }

        if (nativeIntersIdList != null && nativeIntersIdList.length > 0) {
            shuffleIds(nativeIntersIdList);
            nativeIntersAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstNativeInters, nativeIntersIdList);
            if (nativeIntersAd != null) {
                allAdList.add(nativeIntersAd);
                intersTypeList.add(nativeIntersAd);
            }
        }

        if (intersVideoIdList != null && intersVideoIdList.length > 0) {
            shuffleIds(intersVideoIdList);
            intersVideoAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstIntersVideo, intersVideoIdList);
            if (intersVideoAd != null) {
                allAdList.add(intersVideoAd);
                intersTypeList.add(intersVideoAd);
            }
        }

        // Video and splash join only allAdList, so the listener's banner and interstitial rules
        // never apply to them.
        if (videoIdList != null && videoIdList.length > 0) {
            shuffleIds(videoIdList);
            videoAd = createAdWithType(AdInst.AdType.AdTypeVideo, AdInst.InstType.AdInstVideo, videoIdList);
            if (videoAd != null) {
                allAdList.add(videoAd);
            }
        }

        if (splashIdList != null && splashIdList.length > 0) {
            shuffleIds(splashIdList);
            splashAd = createAdWithType(AdInst.AdType.AdTypeSplash, AdInst.InstType.AdInstSplash, splashIdList);
            if (splashAd != null) {
                allAdList.add(splashAd);
            }
        }

        if (nativeTmpBigIdList != null && nativeTmpBigIdList.length > 0) {
            shuffleIds(nativeTmpBigIdList);
            nativeTmpBigAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeTmpBig, nativeTmpBigIdList);
            if (nativeTmpBigAd != null) {
                allAdList.add(nativeTmpBigAd);
                bannerTypeList.add(nativeTmpBigAd);
            }
        }

        if (nativeTmpIntersIdList != null && nativeTmpIntersIdList.length > 0) {
            shuffleIds(nativeTmpIntersIdList);
            nativeTmpIntersAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstNativeTmpInters, nativeTmpIntersIdList);
            if (nativeTmpIntersAd != null) {
                allAdList.add(nativeTmpIntersAd);
                intersTypeList.add(nativeTmpIntersAd);
            }
        }

        if (nativeTmpBannerIdList != null && nativeTmpBannerIdList.length > 0) {
            shuffleIds(nativeTmpBannerIdList);
            nativeTmpBannerAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeTmpBanner, nativeTmpBannerIdList);
            if (nativeTmpBannerAd != null) {
                allAdList.add(nativeTmpBannerAd);
                bannerTypeList.add(nativeTmpBannerAd);
            }
        }

        if (nativeDIYIdList != null && nativeDIYIdList.length > 0) {
            shuffleIds(nativeDIYIdList);
            nativeDIYAd = createAdWithType(AdInst.AdType.AdTypeDIY, AdInst.InstType.AdInstNativeDIY, nativeDIYIdList);
            if (nativeDIYAd != null) {
                allAdList.add(nativeDIYAd);
            }
        }

        // A single listener is shared by all instances. Its show callback returns false only when
        // a banner is requested while any interstitial has isShow set.
        AdInst.Listener ls = new AdInst.Listener() {
            @Override
            public boolean show(AdInst inst) {
                // An interstitial about to show hides the current banner but keeps bannerShowing,
                // so onHide can bring it back.
                if (intersTypeList.indexOf(inst) != -1 && bannerShowing != null) {
                    bannerShowing.hide();
                }

                if (bannerTypeList.indexOf(inst) != -1) {
                    // Recorded before the interstitial check, so a banner refused below still
                    // becomes bannerShowing and is re-shown when the interstitial hides.
                    bannerShowing = inst;

                    // A banner may not appear while an interstitial is showing
                    for (AdInst vv : intersTypeList) {
                        if (vv.isShow) {
                            return false;
                        }
                    }

                    // Keeps one banner-type instance visible by hiding every other one.
                    for (AdInst vv : bannerTypeList) {
                        if (vv == inst) continue;
                        vv.hide();
                    }
                }

                return true;
            }

            @Override
            public void onShow(AdInst inst, boolean show, XASdkADEvent event){
                if (bannerTypeList.indexOf(inst) != -1) {
                    // Restarts the 30-second refresh clock that onTick checks.
                    lastBannerShowTime=System.currentTimeMillis();
                }
            }

            @Override
            public void onHide(AdInst inst){
                if (intersTypeList.indexOf(inst) != -1) {
                    if (bannerShowing != null) {
                        // Re-shows the remembered banner with a null result after any interstitial
                        // hides.
                        bannerShowing.show(null);
                    }
                }
            }

            @Override
            public boolean hide(AdInst inst) {
                return true;
            }
        };

        for (AdInst vv : allAdList) {
            vv.setListener(ls);
        }

        // Ticks every 5000 ms for 999999999 ms, about 11.6 days, before onFinish replaces it.
        tickCounter = new AdTickCounter(999999999, 5000);
        tickCounter.start();
    }

    /*
     *countDownInterval表示更新的间隔，
     *millisInFuture表示从开始调用start()到倒计时完成并onFinish()方法被调用的总时长
     *当总时长millisInFuture执行完后，会调用 onFinish()，我们可以在这个方法里进行重新开始或者其他的操作
     * */
    class AdTickCounter extends CountDownTimer {

        public AdTickCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Every instance is ticked every 5 s, whether shown or not.
            for (AdInst vv : allAdList) {
                vv.tick();
            }

            // Example: a banner shows at t=0; the ticks at 5 to 25 s do nothing, and the tick at
            // 30 s resets the clock and calls refreshBanner. abs lets a clock jump in either
            // direction count as elapsed time.
            if (lastBannerShowTime>0 && bannerShowing!=null) {
                long now= System.currentTimeMillis();
                if (Math.abs(now-lastBannerShowTime) >= (30*1000)) {
                    // Reset before refreshing, so the next refresh is 30 s away even if nothing
                    // new is shown.
                    lastBannerShowTime=now;
                    refreshBanner();
                }
            }
        }

        @Override
        public void onFinish() {
            //定时器结束后，再开启另一个定时器，进入循环
            //定时器不能重复使用，只能在重新new一个
            tickCounter = new AdTickCounter(999999999, 5000);
            tickCounter.start();
        }
    }

    /**
     * Factory hook: this version supplies no instance, so initAd creates nothing unless a subclass
     * overrides it.
     */
    protected AdInst genAd(AdInst.InstType type){
        return null;
    }

    /**
     * Reads and clears the interstitial state first, so it is used up even when nothing can be
     * shown. A candidate must be ready and must have been hidden longer than the control's show
     * space for its instance type. Every failure path calls onError when a result is given.
     */
    public void showInters(final XASdkAD.ShowResult result){
        int state = getAndResetState(AdInst.AdType.AdTypeInters);

        if (getIntersFlag() == false) {
            if (result != null) {
                result.onError();
            }
            return ;
        }

        long now=System.currentTimeMillis();
        XASdkADControl control = XASdkAD.Inst().getControl();

        List<AdInst> arr = new ArrayList<AdInst>();
        for (AdInst v : intersTypeList) {
            if (v == null) continue;
            if (v.getFlag() == false) continue;
            long space = control.getInstShowSpace(v.instType);
            // Example: with a space of 30000 and a last hide 20 s ago, the gap is 20000, which is
            // not above 30000, so the instance is skipped.
            if (Math.abs(now - v.getLastHideTime()) > space) {
                arr.add(v);
            }
        }

        if (arr.size() == 0) {
            if (result != null) {
                result.onError();
            }
            return ;
        }

        // Sorts by descending revenue; the comparator returns only -1 or 1, never 0, so the order
        // of equal revenues is not defined.
        Collections.sort(arr, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst f1, AdInst f2) {
                return f1.getRevenue() > f2.getRevenue() ? -1 : 1;
            }
        });

        AdInst ads = arr.get(0);
        ads.setEventParams(intersEventParams);
        ads.setState(state);
        ads.show(result);

        return ;
    }

    /**
     * getInst may return null for a kind that was never created; smartShowBanner skips such nulls.
     */
    private void checkAddInstList(List<AdInst> arr, AdInst.InstType type){
        XASdkADControl control = XASdkAD.Inst().getControl();
        if (control.checkInstEnable(type)) {
            arr.add(getInst(type));
        }
    }

    /**
     * If a banner is already current, the pending banner state is discarded and result is never
     * called. Otherwise the state is only read here, since smartShowBanner reads and clears it.
     */
    public void showBanner(final XASdkAD.ShowResult result){
        if (bannerShowing != null) {
            getAndResetState(AdInst.AdType.AdTypeBanner);
            return;
        }

        XASdkADControl control = XASdkAD.Inst().getControl();
        ArrayList<AdInst> arr = new ArrayList<AdInst>();
        int state = getState(AdInst.AdType.AdTypeBanner);
        checkAddInstList(arr, AdInst.InstType.AdInstBanner);
        checkAddInstList(arr, AdInst.InstType.AdInstNativeBanner);
        checkAddInstList(arr, AdInst.InstType.AdInstNativeTmpBanner);
        // Bit 0 of the banner state admits the big native variants: a state of 1 or 3 adds them,
        // while 2 does not.
        if ((state & 1) > 0) {
            checkAddInstList(arr, AdInst.InstType.AdInstNativeBig);
            checkAddInstList(arr, AdInst.InstType.AdInstNativeTmpBig);
        }

        smartShowBanner(arr, result);
    }

    /**
     * Shows the highest-revenue ready candidate. If none is ready, the first non-null candidate is
     * shown anyway. With no candidates nothing happens and result is never called.
     */
    private void smartShowBanner(List<AdInst> banners, final XASdkAD.ShowResult result){
        final int state = getAndResetState(AdInst.AdType.AdTypeBanner);
        smartBannerResult = result;

        List<AdInst> arr = new ArrayList<AdInst>();
        for (AdInst v : banners) {
            if (v == null) continue;
            if (v.getFlag() == false) continue;
            arr.add(v);
        }

        Collections.sort(arr, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst f1, AdInst f2) {
                return f1.getRevenue() > f2.getRevenue() ? -1 : 1;
            }
        });

        AdInst ad = null;
        if (arr.size() > 0) {
            ad = arr.get(0);
        } else {
            for (AdInst v : banners) {
                if (v == null) continue;
                ad = v;
                break;
            }
        }

        if (ad != null) {
            ad.setEventParams(bannerEventParams);
            ad.setState(state);
            ad.show(result);
        }
    }

    /**
     * Clearing bannerShowing lets the next showBanner select again and stops onHide from restoring
     * this banner after an interstitial.
     */
    private void smartHideBanner(){
        if (bannerShowing != null) {
            bannerShowing.hide();
            bannerShowing = null;
        }
    }

    public void hideBanner(){
        smartHideBanner();
    }

    /**
     * True when at least one interstitial-type instance is ready; false when none were created.
     */
    public boolean getIntersFlag(){
        for (AdInst v : intersTypeList) {
            if (v == null) continue;
            if (v.getFlag() == true) {
                return true;
            }
        }

        return false;
    }

    public boolean getVideoFlag(){
        if (videoAd == null) return false;
        return videoAd.getFlag();
    }

    /**
     * An unavailable video reports onResult(null), while the interstitial and splash paths use
     * onError.
     */
    public void showVideo(final XASdkAD.ShowResult result){
        int state = getAndResetState(AdInst.AdType.AdTypeVideo);

        if (getVideoFlag() == true) {
            videoAd.setEventParams(videoEventParams);
            videoAd.setState(state);
            videoAd.show(result);
        } else {
            if (result != null) {
                result.onResult(null);
            }
        }
    }

    public boolean getDIYFlag(){
        if (nativeDIYAd == null) return false;
        return nativeDIYAd.getFlag();
    }

    /**
     * The DIY state is read and cleared only when the instance is ready, so a failed call leaves
     * it for the next one; showVideo clears its state either way.
     */
    public void showDIY(final XASdkAD.ShowResult result){
        if (getDIYFlag() == true) {
            nativeDIYAd.setEventParams(diyEventParams);
            final int state = getAndResetState(AdInst.AdType.AdTypeDIY);
            nativeDIYAd.setState(state);
            nativeDIYAd.show(result);
        } else {
            if (result != null) {
                result.onResult(null);
            }
        }
    }

    public void hideDIY(){
        if (nativeDIYAd != null) {
            nativeDIYAd.hide();
        }
    }

    /**
     * The splash state is consumed even when no splash can be shown.
     */
    public void showSplash(final XASdkAD.ShowResult result){
        int state = getAndResetState(AdInst.AdType.AdTypeSplash);

        if (getSplashFlag() == true) {
            splashAd.setState(state);
            splashAd.show(result);
        } else if (result != null) {
            result.onError();
        }
    }

    /**
     * Remembers the current banner, then hides it so showBanner no longer returns early. It ticks
     * every banner instance and re-runs selection with the old banner's state and result, which
     * may pick a different instance. It is called only from onTick while bannerShowing is
     * non-null.
     */
    private void refreshBanner(){
        Log.d(TAG, "refreshBanner");
        AdInst ad = bannerShowing;

        hideBanner();
        for (AdInst v : bannerTypeList) {
            if (v != null) {
                v.tick();
            }
        }

        // Puts back the state stored on the previous banner, because its earlier show consumed the
        // slot and bit 0 must still apply to the reselection.
        typeStates[AdInst.AdType.AdTypeBanner.ordinal()] = ad.state;
        showBanner(ad.result);
    }

    public boolean getSplashFlag(){
        if (splashAd == null) return false;
        return splashAd.getFlag();
    }

    /**
     * Only banner, interstitial, video and DIY carry event parameters; other types are ignored.
     */
    public void setAdEvent(AdInst.AdType type, JSONObject obj){
        switch (type){
            case AdTypeBanner:
                bannerEventParams = obj;
                break;
            case AdTypeInters:
                intersEventParams = obj;
                break;
            case AdTypeVideo:
                videoEventParams = obj;
                break;
            case AdTypeDIY:
                diyEventParams = obj;
                break;
        }
    }

    /**
     * The video and native DIY instance types have no case here and return null, like any kind
     * that was never created.
     */
    public AdInst getInst(AdInst.InstType type){
        switch (type) {
            default: return null;
            case AdInstBanner:
                return bannerAd;
            case AdInstNativeBanner:
                return nativeBannerAd;
            case AdInstNativeBig:
                return nativeBigAd;
            case AdInstNativeTmpBig:
                return nativeTmpBigAd;
            case AdInstNativeTmpBanner:
                return nativeTmpBannerAd;
            case AdInstNativeTmpInters:
                return nativeTmpIntersAd;
            case AdInstInters:
                return intersAd;
            case AdInstIntersVideo:
                return intersVideoAd;
            case AdInstNativeInters:
                return nativeIntersAd;
            case AdInstSplash:
                return splashAd;
        }
    }

    /**
     * Dispatches on the broad ad type; a type with no case does nothing and never calls result.
     */
    public void show(AdInst.AdType type, XASdkAD.ShowResult result){
        switch (type) {
            case AdTypeBanner:
                showBanner(result);
                break;
            case AdTypeInters:
                showInters(result);
                break;
            case AdTypeVideo:
                showVideo(result);
                break;
            case AdTypeSplash:
                showSplash(result);
                break;
            case AdTypeDIY:
                showDIY(result);
                break;
        }
    }

    /**
     * Only banner and DIY can be hidden through this; other types are ignored.
     */
    public void hide(AdInst.AdType type){
        switch (type){
            case AdTypeDIY:
                hideDIY();
                break;
            case AdTypeBanner:
                hideBanner();
                break;
        }
    }

    /**
     * Banner always reports true, while the other types ask their instances; any unlisted type
     * gives false.
     */
    public boolean getFlag(AdInst.AdType type) {
        switch (type) {
            case AdTypeBanner:
                return true;
            case AdTypeDIY:
                return getDIYFlag();
            case AdTypeSplash:
                return getSplashFlag();
            case AdTypeVideo:
                return getVideoFlag();
            case AdTypeInters:
                return getIntersFlag();
        }

        return false;
    }

    /**
     * Makes states one-shot: after setState(AdTypeInters, 5), the next showInters uses 5 and the
     * one after sees 0.
     */
    public int getAndResetState(AdInst.AdType type){
        int state = typeStates[type.ordinal()];
        typeStates[type.ordinal()] = 0;
        return state;
    }

    public int getState(AdInst.AdType type){
        return typeStates[type.ordinal()];
    }

    public void setState(AdInst.AdType type, int state){
        typeStates[type.ordinal()] = state;
    }
}
