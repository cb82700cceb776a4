/* Stand-in for the Cocos engine's script bridge (the engine is not rebuilt here). */
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Logs and keeps each script that the Java side hands to the game's script. */
public class CocosJavascriptJavaBridge {
    public static final List<String> received = new ArrayList<>();

    public static void evalString(String script) {
        Log.d("CocosJavascriptJavaBridge", "evalString " + script);
        received.add(script);
    }
}
