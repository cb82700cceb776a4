/*
 * Analytics sink that XASdk fans customEvent and taUserProperty out to.
 */
package com.lanmera.sdk.sdk.plugs;

import org.json.JSONObject;

public interface IReportPlug {

    void customEvent(String name, JSONObject args);

    void setUserProperty(JSONObject args);
}
