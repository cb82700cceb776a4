/*
 * Declares the payment plug contract XASdkPay delegates to: purchase, cached subscription lookup
 * and remote subscription request.
 */
package com.lanmera.sdk.sdk.plugs;

import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.XASdkPay;

public interface IPay {

    void pay(PayParams params, XASdkPay.PayCallback result);

    PayResult getSubStatus(String productId);

    void reqSubStatus(String productId, XASdkPay.PayCallback result);
}
