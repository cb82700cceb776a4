/*
 * Checks connectivity through XASdk's stored context, so attachBaseContext must already have run.
 */
package com.lanmera.sdk.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmera.sdk.sdk.XASdk;

public class GUtils {
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) XASdk.Inst().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network reads as disconnected.
        return info != null && info.isConnected();
    }
}
