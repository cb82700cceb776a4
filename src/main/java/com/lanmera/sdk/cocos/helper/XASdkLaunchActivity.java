/*
 * Each lifecycle override calls super first and then the matching XASdk method, so XASdk's plugs
 * see every step after the framework has handled it. onCreate sets the layout, hands XASdk this
 * activity, and only then passes itself to HelperInterface.init as its HelperListener.
 */
package com.lanmera.sdk.cocos.helper;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanmera.sdk.sdk.XASdk;

/**
 * The game's activity: shows the launch layout, forwards each step to XASdk and hands the bridge
 * its listener, which passes scripts on to the Cocos engine.
 */
public class XASdkLaunchActivity extends Activity implements HelperListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xa_sdk_launch_activity);
        // XASdk records this activity for getActivity() before forwarding create to its plugs.
        XASdk.Inst().onActivityCreate(this, savedInstanceState);
        HelperInterface.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XASdk.Inst().onActivityStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XASdk.Inst().onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XASdk.Inst().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XASdk.Inst().onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XASdk.Inst().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XASdk.Inst().onActivityDestroy();
    }

    @Override
    public void callToCocos(String script) {
        // Evaluates the script in the engine's JavaScript context.
        CocosJavascriptJavaBridge.evalString(script);
    }
}
