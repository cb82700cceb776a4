/*
 * Wires Google Play's in-app review prompt into the SDK's plug interface. Every lifecycle hook
 * does nothing, and plugCall with "showReviewAlert" is the only way to reach its behaviour. That
 * call first asks the Play review manager for review info. Once that request succeeds, it launches
 * the review flow over the SDK's current activity. Both steps are asynchronous and are chained
 * through completion listeners, so plugCall returns before either finishes.
 */
package com.lanmera.sdk.plug.google.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.plugs.IPlug;

public class GoogleServicesPlug implements IPlug {
    private String TAG = "XASdk-GoogleServices";

    @Override
    public String getName() {
        return "google_services";
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * Static, so every instance shares it; each successful review request overwrites it with the
     * latest result.
     */
    private static ReviewInfo reviewInfo;

    @Override
    public Object plugCall(String command, Object... params) {

        // Only "showReviewAlert" is handled and params are ignored. Every command, including this
        // one, returns null.
        if (command.equals("showReviewAlert"))showReviewAlert();

        return null;
    }

    /**
     * Takes its context and activity from the XASdk singleton, so both must be available when the
     * listeners run. If the request task fails, the flow is not launched and nothing is reported
     * back.
     */
    public void showReviewAlert(){
        Log.d(TAG, "showReviewAlert: test");
        ReviewManager manager  = ReviewManagerFactory.create(XASdk.Inst().getContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();

                // Launch only once the ReviewInfo has been received
                Task<Void> flow = manager.launchReviewFlow(XASdk.Inst().getActivity(), reviewInfo);
                // The launch outcome is only logged; nothing reaches the caller of plugCall, which
                // has already returned null.
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished.
                    Log.d(TAG, "showReviewAlert: !!!!!!!!!!!!!!!!");
                });
            }
        });

    }
}
