/*
 * Stand-in for the Vivo union SDK (sign-in and payment service), written from its callers in this
 * library. Not the real SDK.
 */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
