/*
 * Remote config source for XASdk: string per key, all values as JSON, and a request answered
 * through IReqRemoteConfig.
 */
package com.lanmera.sdk.sdk.plugs;

import org.json.JSONObject;

public interface IRemoteConfigPlug {

    void reqRemoteConfig(IReqRemoteConfig cb);

    String getRemoteConfig(String key);

    JSONObject getAllRemoteConfig();

    interface IReqRemoteConfig {
        void callback(JSONObject result);
    }
}
