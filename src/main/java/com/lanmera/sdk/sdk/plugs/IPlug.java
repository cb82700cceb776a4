package com.lanmera.sdk.sdk.plugs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * One SDK plug that XASdk holds and forwards every application and activity step to.
 */
public interface IPlug {

    void attachBaseContext(Context base);

    String getName();

    void onAppCreate(Application application);

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart();

    void onActivityRestart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    Object plugCall(String fun, Object... data);
}
