/*
 * Stand-in for the Vivo union SDK (sign-in and payment service), written from its callers in this
 * library. Not the real SDK.
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String cpOrderNumber;
    private final String productPrice;

    OrderResultInfo(String cpOrderNumber, String productPrice) {
        this.cpOrderNumber = cpOrderNumber;
        this.productPrice = productPrice;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNumber=" + cpOrderNumber + ", productPrice=" + productPrice + "}";
    }
}
