package com.lanmera.sdk.sdk.plugs;

import org.json.JSONObject;

public interface IRemoteConfigPlug {

    void reqRemotveConfig(IReqRemoveConfig cb);

    String getRemoteConfig(String key);

    JSONObject getAllRemoteConfig();

    interface IReqRemoveConfig {
        void callback(JSONObject result);
    }
}
