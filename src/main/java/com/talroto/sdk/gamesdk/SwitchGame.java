/*
 * Lazily creates and caches one game SDK implementation through reflection, then forwards payment
 * calls to it. createGameSdk must succeed before switchPay does anything. The instance is held in
 * a static field, so every caller shares it and it survives across SwitchGame lookups.
 */
package com.talroto.sdk.gamesdk;

import android.content.Context;
import android.util.Log;

import com.talroto.sdk.msdk.api.GameSDKInterface;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.lang.reflect.Constructor;

/**
 * 支持game sdk切换的支持类
 */
public class SwitchGame {
    private static final String TAG = "SwitchGame";
    private static SwitchGame instance = null;
    private static GameSDKInterface sdkInterface = null;
    public static final String CLASS_NAME = "com.talroto.sdk.msdk.gamesdk.GameSDK";


    public static SwitchGame getInstance() {
        if (instance == null) {
            synchronized (SwitchGame.class) {
                if (instance == null) {
                    instance = new SwitchGame();
                }
            }
        }

        return instance;
    }

    /**
     * 反射创建GameSDK接口实现对象
     *
     * @return
     */
    public GameSDKInterface createGameSdk(Context context, InitParams initParams, SDKResultListener interlistener) {
        // Only the first successful call builds the object; later calls return it and ignore their
        // arguments. A failed attempt leaves the field null, so the next call tries again.
        if (sdkInterface == null) {
            try {
                Class<?> aClass = Class.forName(CLASS_NAME);
                // The target class must declare a constructor taking exactly (Context, InitParams,
                // SDKResultListener); setAccessible allows a non-public one.
                Constructor<?> aConstructor = aClass.getDeclaredConstructor(Context.class, InitParams.class, SDKResultListener.class);
                aConstructor.setAccessible(true);
                sdkInterface = (GameSDKInterface) aConstructor.newInstance(context, initParams, interlistener);
                if (sdkInterface != null) {
                    Log.i("sample_dev", "切换平台成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception in init[ " + CLASS_NAME + " ]failed.");
            }
        }
        return sdkInterface;
    }

    /***
     * 返回game sdk的实现类
     * @return
     */
    public GameSDKInterface getSdkInterface() {
        return sdkInterface;
    }


    /**
     * 通过接口实现去调用具体的pay的api即可
     *
     * @param mPayInfo
     * @param interlistener
     */
    public void switchPay(Context context, MPayInfo mPayInfo, SDKResultListener interlistener) {
        // Before a successful createGameSdk there is nothing to forward to, and the listener is
        // not called.
        if (sdkInterface == null) {
            Log.i(TAG, "切支付失败！！！");
            return;
        }

        sdkInterface.pay(context, mPayInfo, interlistener);
    }
}
