/*
 * Base class for one ad format that cycles round-robin through a list of ad unit ids. Its load
 * state moves from UNLOAD to LOADING to LOADED. Subclasses supply doInit, doLoad, doShow and
 * doTick, and route SDK callbacks into onLoad, onShow, onHide and onClick. AdCtrl's periodic tick
 * starts a load whenever the state is UNLOAD, until consecutive failures reach twice the number of
 * ids. show either displays at once when loaded, or sets ready2show so that onLoad displays it.
 * Outcomes are dispatched to XASdkAD as numeric event codes and passed to the caller's ShowResult.
 */
package com.lanmera.sdk.plug.max.ad;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import org.json.JSONObject;

public class AdInst {
    /**
     * 1, 2 and 3 map to banner, inter and video in typeName.
     */
    protected int type;
    private static final String TAG="XASdk-MAXAD";
    enum LoadState{
        UNLOAD,
        LOADING,
        LOADED
    }
    public interface Listener{
        boolean onShow(AdInst ad);
        void onHide(AdInst ad);
    }
    protected String[] idList;
    /**
     * Index of the next id to load; it wraps to 0 once it passes the end of the list.
     */
    protected int idx=0;
    protected LoadState loadState=LoadState.UNLOAD;
    protected XASdkAD.ShowResult result;

    protected Listener listener;
    protected boolean isShow=false;
    /**
     * Set when show is called before loading has finished. onLoad then performs the display.
     */
    protected boolean ready2show=false;
    /**
     * Counts consecutive load failures. It is cleared by a successful load and by show requests.
     */
    protected int errorLoadTimes=0;
    protected boolean isImpressed=false;
    protected long lastShowTime=0;
    /**
     * Milliseconds accumulated as visible across hides. recordShowTimeSpace stays 0 in this class,
     * so any positive visible time resets the counter on hide.
     */
    protected long recordShowTime=0;
    protected long recordShowTimeSpace=0;

    protected boolean beShow=false;
    protected boolean isPreload=true;
    protected JSONObject eventParams;


    public AdInst(String[] idList,int type){
        this.idList=idList;
        this.type=type;
    }
    public void init(){
        doInit();
    }
    public void setEventParams(JSONObject eventParams){
        this.eventParams=eventParams;
    }
    public void setListener(Listener l){
        listener=l;
    }
    /**
     * Requires a non-empty idList; AdCtrl only creates instances for non-empty lists. With ids
     * [a,b] it returns a, b, a, and so on.
     */
    protected String genNextAdId(){
        if(idx>=idList.length)idx=0;
        Log.d(TAG,"ad genNextAdId ["+typeName()+"] :"+idx+":"+idList[idx]);
        return idList[idx++];
    }
    public void load(){
        // Runs only from UNLOAD, so a load that is in progress or already finished is never
        // started a second time.
        if(loadState!=LoadState.UNLOAD)return;
        loadState=LoadState.LOADING;
        if(idx>=idList.length)idx=0;
        Log.d(TAG,"ad load ["+typeName()+"] :"+idx+":"+idList[idx]);
        // Advances idx, so a retry after a failure tries the next id in the list.
        doLoad(idList[idx++]);
    }
    protected void onLoad(boolean success,String reason){
        if(success){
            Log.d(TAG,"ad onLoad ["+typeName()+"] "+success);
            loadState=LoadState.LOADED;
            errorLoadTimes=0;
            // Performs the pending display. Unlike the immediate path in show, no 1006 event is
            // dispatched here.
            if(ready2show){
                ready2show=false;
                doShow();
            }
        }else {
            // Going back to UNLOAD lets the next tick retry with the next id, until errorLoadTimes
            // reaches the limit checked in tick.
            loadState=LoadState.UNLOAD;
            errorLoadTimes++;
            Log.d(TAG,"ad onLoad ["+typeName()+"] "+success+": "+reason);
            XASdkADEvent event=new XASdkADEvent();
            event.type=type;
            event.scene=eventParams;
            XASdkAD.Inst().dispatchEvent(1005,event);
        }
    }
    public boolean getFlag(){
        if(loadState==LoadState.LOADED&&!isShow)return true;
        return false;
    }
    public void show(XASdkAD.ShowResult result){
        // Clearing errorLoadTimes here means a repeated request also re-enables the automatic
        // retries in tick.
        if(isShow||ready2show){//防止无效点击，重复点击
            errorLoadTimes=0;
            if(result!=null)result.onError();
            return;
        }
        if(!listener.onShow(this)){
            if(result!=null)result.onError();
            return;
        }
        this.result=result;
        isShow=true;
        // If the previous display still counts as impressed, the call only records the result and
        // sets isShow, and displays nothing.
        if(isImpressed){
            return;
        }
        errorLoadTimes=0;
        Log.d(TAG,"ad show ["+typeName()+"] "+loadState.toString());
        // When not loaded, the show is deferred. The next tick loads if the state is UNLOAD, and
        // onLoad then shows the ad.
        if(loadState!=LoadState.LOADED){
            ready2show=true;
        }else{
            XASdkADEvent event=new XASdkADEvent();
            event.type=type;
            event.scene=eventParams;
            XASdkAD.Inst().dispatchEvent(1006,event);
            doShow();
        }
    }
    public String typeName(){
        switch (type){
            case 1:return "banner";
            case 2:return "inter";
            case 3:return "video";
        }
        return null;
    }
    /**
     * A failure resets the state so the next tick reloads, and it calls onError. Event 1001 and
     * result.onShow still follow for both outcomes, so on failure the caller gets onError and then
     * onShow.
     */
    protected XASdkADEvent onShow(boolean success,MaxAd ad){
        Log.d(TAG,"ad onShow ["+typeName()+"] "+success);
        isImpressed=success;
        lastShowTime=System.currentTimeMillis();
        if(!success){
            loadState=LoadState.UNLOAD;
            isShow=false;
            ready2show=false;
            if(result!=null)result.onError();
        }
        XASdkADEvent xaad=getEvent(ad);
        xaad.success=success;
        XASdkAD.Inst().dispatchEvent(1001,xaad);
        if(result!=null){
            result.onShow(xaad);
        }
        return xaad;
    }
    /**
     * Currency is always "USD", and the scene is whatever eventParams held when the event was
     * built.
     */
    public XASdkADEvent getEvent(MaxAd ad){
        XASdkADEvent event=new XASdkADEvent();
        event.type=type;
        event.plugName="max_ad";
        event.adChannel=ad.getNetworkName();
        event.revenue= ad.getRevenue();
        event.adUnitId=ad.getAdUnitId();
        event.adPlacement=ad.getPlacement();
        event.revenueCurrency="USD";
        event.scene=eventParams;
        return event;
    }
    protected void onHide(){
        // A load that is already running is kept; otherwise the ad goes back to UNLOAD so the next
        // tick reloads it.
        if(loadState!=LoadState.LOADING){
            loadState=LoadState.UNLOAD;
        }
        isShow=false;
        if(isImpressed&&loadState!=LoadState.LOADING) {
            // lastShowTime is cleared afterwards, so a second hide without a new display adds no
            // time.
            if(lastShowTime>0) {
                recordShowTime += Math.abs(System.currentTimeMillis() - lastShowTime);
                if (recordShowTime > recordShowTimeSpace) {
                    recordShowTime = 0;
                    loadState = LoadState.UNLOAD;
                }
                lastShowTime = 0;
            }
        }
        isImpressed=false;
        ready2show=false;
        listener.onHide(this);
        Log.d(TAG,"ad onHide ["+typeName()+"] ");
        XASdkADEvent xaad=new XASdkADEvent();
        xaad.type=type;
        xaad.scene=eventParams;
        XASdkAD.Inst().dispatchEvent(1002,xaad);
        if(result!=null){
            result.onHide();
        }

    }
    /**
     * Two separate event objects are built, one for the caller and one for the 1003 dispatch.
     */
    protected void onClick(MaxAd ad){
        if(result!=null){
            result.onClick(getEvent(ad));
        }
        XASdkADEvent event=getEvent(ad);
        XASdkAD.Inst().dispatchEvent(1003,event);
    }
    protected void tick(){
        if(loadState!=LoadState.UNLOAD){
            doTick();
        }else{
            // With 2 ids, automatic loading stops after 4 consecutive failures. After that only
            // doTick runs, until a show request clears the counter.
            if(errorLoadTimes>=idList.length*2){
                doTick();
            }else {
                this.load();
            }
        }

    }
    /**
     * Empty hooks that each subclass overrides as needed.
     */
    protected void doInit(){

    }
    protected void doTick(){

    }
    protected void doLoad(String id){

    }
    protected void doShow(){

    }
}
