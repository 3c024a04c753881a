/*
 * Stand-in for the Vivo union SDK (sign-in and payment service), written from its callers in this
 * library. Not the real SDK.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
