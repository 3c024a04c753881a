/*
 * Stand-in for the Vivo union SDK (sign-in and payment service), written from its callers in this
 * library. Not the real SDK.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Answers at once on the calling thread. The player's choices that the library can't make
 * (cancelling a sign-in, logging out in the Vivo UI) and a paid order are set by a test's own
 * call; by default every sign-in succeeds and every payment stays unpaid.
 */
public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK-stub";
    /** The pay result code of an order that was not paid. */
    public static final int CODE_UNPAID = -1;

    private static VivoAccountCallback accountCallback;
    private static boolean paid;
    private static boolean cancelNextLogin;
    private static boolean signedIn;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * The account and openid stay the same on this device; each sign-in gets a new authToken.
     */
    public static void login(Activity activity) {
        if (cancelNextLogin) {
            cancelNextLogin = false;
            accountCallback.onVivoAccountLoginCancel();
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("vivo_union_stub", Activity.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", openid).apply();
        }
        signedIn = true;
        accountCallback.onVivoAccountLogin("vivo_" + openid.substring(0, 8), openid, UUID.randomUUID().toString());
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "payV2 " + payInfo);
        callback.onVivoPayResult(paid ? 0 : CODE_UNPAID, new OrderResultInfo(payInfo.cpOrderNo, payInfo.orderAmount));
    }

    /**
     * The player confirms the exit.
     */
    public static void exit(Activity activity, VivoExitCallback callback) {
        callback.onExitConfirm();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    /**
     * Fails before any sign-in; after one, answers that no real-name record is known.
     */
    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (signedIn) {
            callback.onGetRealNameInfoSucc(false, 0);
        } else {
            callback.onGetRealNameInfoFailed();
        }
    }

    /** Test hook: later payments succeed (true) or stay unpaid (false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Test hook: the player cancels the next sign-in. */
    public static void cancelNextLogin() {
        cancelNextLogin = true;
    }

    /** Test hook: the player logs out in the Vivo UI. */
    public static void logoutByPlayer() {
        signedIn = false;
        accountCallback.onVivoAccountLogout(0);
    }
}
