package com.lanmera.sdk.sdk.plugs;

import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.XASdkPay;

public interface IPay {

    void pay(PayParams params, XASdkPay.PayCallback result);

    /**
     * XASdkPay passes a product id here.
     */
    PayResult getSubStatus(String packageName);

    void reqSubStatus(String packageName, XASdkPay.PayCallback result);
}
