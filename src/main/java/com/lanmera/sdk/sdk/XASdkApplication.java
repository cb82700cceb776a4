/*
 * Android calls attachBaseContext before onCreate, so XASdk builds its plugs before forwarding
 * application creation to them.
 */
package com.lanmera.sdk.sdk;

import android.app.Application;
import android.content.Context;

public class XASdkApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XASdk.Inst().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XASdk.Inst().onAppCreate(this);
    }
}
