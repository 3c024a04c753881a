/*
 * Stand-in for the SIMGame account and payment SDK, written from its callers in this library.
 * Not the real SDK.
 */
package com.talroto.sdk.gamesdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.UUID;

/**
 * Answers at once on the calling thread. Payments stay unpaid unless a test's own call sets them
 * paid.
 */
public class SIMGame {

    /** The pay failure code of an order that was not paid. */
    public static final int CODE_UNPAID = -1;

    private static final SIMGame instance = new SIMGame();
    private boolean paid;
    private SDKResultListener backToGameLoginListener;

    public static SIMGame getInstance() {
        return instance;
    }

    public void init(Context context, SDKResultListener listener) {
        listener.onSuccess(new Bundle());
    }

    /**
     * Signs in this device's current account, made at its first login and kept.
     */
    public void login(Context context, SDKResultListener listener) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("login_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("login_token", token).apply();
        }
        Bundle bundle = new Bundle();
        bundle.putString("login_token", token);
        listener.onSuccess(bundle);
    }

    /**
     * Drops the current account, so the next login makes a new one.
     */
    public void changeAccount(Context context, SDKResultListener listener) {
        prefs(context).edit().remove("login_token").apply();
        listener.onSuccess(new Bundle());
    }

    public void pay(Context context, MPayInfo payInfo, SDKResultListener listener) {
        if (paid) {
            listener.onSuccess(new Bundle());
        } else {
            listener.onFail(CODE_UNPAID, "未支付: " + payInfo.getMoid());
        }
    }

    /**
     * The player confirms the exit.
     */
    public void exit(Context context, SDKResultListener listener) {
        listener.onSuccess(new Bundle());
    }

    public void setBackToGameLoginListener(SDKResultListener listener) {
        backToGameLoginListener = listener;
    }

    /** Test hook: later payments succeed (true) or stay unpaid (false). */
    public void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("simgame_stub", Context.MODE_PRIVATE);
    }
}
