/*
 * Carries one payment outcome: purchase parameters, order id and expiry time.
 */
package com.lanmera.sdk.sdk.pay;

public class PayResult {
    public PayParams params;
    public String orderId;
    public long expireTime;
}
