/*
 * Keeps the channel id in a private preferences file. Platform sends it as the channel of every
 * login and order, and SwitchGameTest expects createGameSdk to store it here.
 */
package com.talroto.sdk.msdk.model.init;

import android.content.Context;

/**
 * Values kept in the app's SharedPreferences.
 */
public class SDKDataConfig {

    private static final String PREFS = "talroto_sdk_data";
    private static final String KEY_MDID = "mdid";

    /**
     * The channel id, "" until one is put.
     */
    public static String getMDID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MDID, "");
    }

    public static void putMDID(Context context, String mdid) {
        // apply writes to disk in the background but updates the in-memory copy at once, so a
        // getMDID straight afterwards already sees the value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_MDID, mdid).apply();
    }
}
