/*
 * Defines what a game calls on whichever channel SDK it holds, such as the one
 * SwitchGame.createGameSdk returns. Account and payment calls answer through an SDKResultListener,
 * and role calls pass string maps. The remaining methods mirror Activity lifecycle callbacks, so
 * the SDK can follow the game's screen.
 */
package com.talroto.sdk.msdk.api;

import android.content.Context;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * The calls a game makes on a channel SDK.
 */
public interface GameSDKInterface {

    void login(Context context, SDKResultListener listener);

    void logout(Context context, SDKResultListener listener);

    void pay(Context context, MPayInfo payInfo, SDKResultListener listener);

    void exit(Context context, SDKResultListener listener);

    void setBackToLoginListener(SDKResultListener backToLoginListener);

    /**
     * The example passes the keys roleId, roleName, roleLevel, serverId and serverName.
     */
    void enterGameInfo(Context context, HashMap<String, String> values);

    void createRoleInfo(Context context, HashMap<String, String> values);

    void upgradeRoleInfo(Context context, HashMap<String, String> values);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);
}
