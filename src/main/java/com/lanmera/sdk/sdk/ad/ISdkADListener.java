/*
 * Receives each ad event id XASdkAD dispatches, with its XASdkADEvent as extra.
 */
package com.lanmera.sdk.sdk.ad;

public interface ISdkADListener {
    void onResult(int id, Object extra);
}
