/*
 * Read-only wrapper over a meta-data Bundle, as XASdk.getMetaParams builds it.
 */
package com.lanmera.sdk.sdk;

import android.os.Bundle;

/**
 * The application's manifest meta-data.
 */
public class XAParams {
    private final Bundle data;

    public XAParams(Bundle data) {
        this.data = data;
    }

    public boolean contains(String key) {
        return data.containsKey(key);
    }

    public String getString(String key) {
        // A missing key yields the string "null", and an int value comes back as its digits.
        return String.valueOf(data.get(key));
    }

    public boolean getBoolean(String key) {
        return data.getBoolean(key);
    }
}
