/*
 * Sends payment and subscription calls to the first IPay plug in a list that addPayPlug fills,
 * reached through the shared Inst() instance. If no plug is registered and XASdk reports channel
 * id 0, pay posts a simulated success after a delay. With no plug on any other channel, pay and
 * reqSubStatus never invoke the callback and getSubStatus returns null.
 */
package com.lanmera.sdk.sdk.pay;

import android.os.Handler;
import android.util.Log;

import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.plugs.IPay;

import java.util.ArrayList;
import java.util.List;

public class XASdkPay {

    private static final String TAG = "XASdk-PAY";
    /**
     * Only index 0 is read by these methods, so plugs added after the first are stored but never
     * called.
     */
    private List<IPay> plugList = new ArrayList<>();

    public void addPayPlug(IPay plug) {
        plugList.add(plug);
    }

    public void pay(String orderId, String productID, String orderDesc, PayCallback callback) {
        if (plugList.size() == 0 && XASdk.Inst().getChannelId() == 0) {
            // TODO: 只有在测试环境下才会走这个回调. 且延时2秒模拟真实环境支付的情况.

            final Handler handler = new Handler();
            // The no-argument Handler binds to the calling thread's Looper, so pay must run on a
            // thread that has one; the callback then fires on that thread after 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayResult res = new PayResult();
                    PayParams params = new PayParams();
                    params.setProductId(productID);
                    res.params = params;
                    res.orderId = "test";
                    callback.onResult(true, res);
                }
            }, 2000);
            return;
        }
        if (plugList.size() > 0) {
            IPay plug = plugList.get(0);
            // An exception thrown synchronously by the plug is turned into a failure callback with
            // a null result.
            try {
                PayParams params = new PayParams();
                params.setProductId(productID);
                plug.pay(params, callback);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, String.valueOf(ex.getMessage()));
                callback.onResult(false, null);
            }
        }
    }

    private static final XASdkPay inst = new XASdkPay();

    public static XASdkPay Inst() {
        return inst;
    }

    public interface PayCallback {
        void onResult(boolean success, PayResult result);
    }

    /**
     * 获取本地缓存订阅状态信息
     */
    public PayResult getSubStatus(String productId) {
        if (plugList.size() > 0) {
            IPay plug = plugList.get(0);
            return plug.getSubStatus(productId);
        }
        return null;
    }

    /**
     * 请求远端订阅状态信息
     */
    public void reqSubStatus(String productId, PayCallback callback) {
        if (plugList.size() > 0) {
            IPay plug = plugList.get(0);
            plug.reqSubStatus(productId, callback);
        }
    }

}
