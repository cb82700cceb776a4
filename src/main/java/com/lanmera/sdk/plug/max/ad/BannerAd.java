/*
 * Banner format of AdInst. doInit adds a vertical LinearLayout over the activity's content. Each
 * load destroys any previous MaxAdView and creates a new one whose listener routes every SDK
 * callback into the base class handlers. doShow makes the container visible, places it at the top
 * or bottom and attaches the view. hide destroys the view, so a later show waits for the next
 * load.
 */
package com.lanmera.sdk.plug.max.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.lanmera.sdk.sdk.XASdk;

public class BannerAd extends AdInst {
    private static final String TAG="XASdk-MAXAD";
    private LinearLayout root;
    private MaxAdView ad;
    /**
     * 0 places the banner at the top; any other value places it at the bottom.
     */
    private int showPos=0;

    public BannerAd(String[] ids) {
        super(ids,1);

    }
    protected void doInit(){
        super.doInit();
        Context ctx= XASdk.Inst().getContext();
        root=new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.FILL_HORIZONTAL);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The container sits over the activity content for the life of this instance; doShow only
        // changes its visibility and gravity.
        XASdk.Inst().getActivity().addContentView(root,param);
        root.requestLayout();

    }

    protected void doLoad(String id) {
        super.doLoad(id);
        // Detaches the old view before destroying it, so the container never holds a destroyed
        // view.
        root.removeAllViews();
        if(ad!=null){
            ad.destroy();
        }
        ad = new MaxAdView(id, XASdk.Inst().getActivity());
        // Fills the width with a fixed height of 180 pixels.
        ad.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 180));
        ad.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                onLoad(true,null);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                onShow(true,ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                onHide();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                onClick(ad);
            }

            @Override
            public void onAdLoadFailed(String id, MaxError error) {
                onLoad(false,error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                onShow(false,ad);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });
        // The outcome arrives in onAdLoaded or onAdLoadFailed, which feed onLoad.
        ad.loadAd();
    }
    public void setShowPos(int pos){
        showPos=pos;
    }
    protected void doShow(){
        super.doShow();
        root.setVisibility(View.VISIBLE);
        // The container's gravity is chosen from showPos each time the banner is shown.
        if(showPos==0){
            ((FrameLayout.LayoutParams)root.getLayoutParams()).gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        }else{
            ((FrameLayout.LayoutParams)root.getLayoutParams()).gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        }
        root.addView(ad);
    }
    /**
     * Destroys the view and runs onHide, which puts the state back to UNLOAD unless a load is
     * running. The next tick then creates a fresh view.
     */
    public void hide(){
        root.setVisibility(View.GONE);
        if(ad!=null){
            ad.destroy();
            ad=null;
        }
        onHide();
    }
    private int autoReloadTicker=0;
    /**
     * Adds nothing to the base hook.
     */
    protected void doTick(){
        super.doTick();
    }
}
