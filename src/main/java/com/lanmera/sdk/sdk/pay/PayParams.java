/*
 * Carries the product id passed to a pay plug; null until set.
 */
package com.lanmera.sdk.sdk.pay;

public class PayParams {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
