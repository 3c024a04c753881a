/*
 * Connects the Platform base class to the vivo union SDK. initPlatform registers a single vivo
 * account callback that drives the whole login flow. loginPlatform saves the caller's listener and
 * opens vivo login. On success the callback keeps the openid and loginToServer hands openid and
 * token to loginSuccessCallback, then asks vivo for real-name info; vivo logout events go to the
 * listener given to setBackToLoginListener. Payment builds a VivoPayInfo from server-prepared
 * fields in the data string and maps vivo's result code to success or failure 208. initPlatform
 * must run before login, because the callback that reports the login result is registered there.
 */
package com.talroto.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.talroto.sdk.msdk.api.Platform;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.app.GameUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViVoChannelSDK extends Platform {

    private static final String TAG = TAG_PLATFORM + "-VIVO";

    /**
     * Set only by setBackToLoginListener and null until then, in which case vivo logout events are
     * only logged.
     */
    private SDKResultListener mLogoutListener;
    /**
     * Holds the openid from the most recent vivo login callback.
     */
    private String mOpenId;

    public ViVoChannelSDK(Context context, InitParams initParams, SDKResultListener initListener) {
        super(context, initParams, initListener);
    }

    @Override
    protected void initPlatform(Context con, final SDKResultListener sdkResultListener) {
        LogUtil.noDebug(TAG + "开始调用SDK初始化");
        // The cast requires con to be an Activity, since a plain Context throws ClassCastException
        // here. The callback registered here serves every later login, logout and cancel event.
        VivoUnionSDK.registerAccountCallback((Activity) con, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(final String account, final String openid, final String authToken) {
                mOpenId = openid;
                LogUtil.noDebug(TAG + "Vivo 返回参数 openid== " + openid);
                // Logs only whether a non-empty token arrived, never the token value.
                LogUtil.noDebug(TAG + "Vivo 返回参数 authToken 已返回: " + (authToken != null && !authToken.isEmpty()));
                loginToServer(openid, authToken);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                LogUtil.noDebug(TAG + "Vivo onVivoAccountLogout");
                // The guard is needed because vivo can report a logout before the game has set a
                // back-to-login listener.
                if (mLogoutListener != null) {
                    mLogoutListener.onSuccess(new Bundle());
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                LogUtil.noDebug(TAG + "Vivo onVivoAccountLoginCancel");
                LogUtil.noDebug(TAG + "Vivo login fail");
                // A cancelled vivo login is reported as failure code 207 to the listener saved by
                // the latest loginPlatform call.
                loginListener.onFail(207, "登陆失败");
            }
        });
        // Init is reported as successful as soon as the callback is registered, without waiting
        // for any vivo result.
        sdkResultListener.onSuccess(new Bundle());
    }

    private void loginToServer(final String openid, final String token) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("openid", openid);
                map.put("token", token);
                // The map with keys openid and token becomes the payload string that the base
                // class sends for server verification.
                String pdataLogin = GameUtils.mapToJson(map);
                // The MLoginListener runs only after the base class has verified the login, and it
                // starts the real-name query.
                loginSuccessCallback(context, pdataLogin, loginListener, new MLoginListener() {
                    @Override
                    public void data(String data, String uinfo) {
                        LogUtil.noDebug(TAG + "Vivo 渠道SDK登陆成功之后与服务端验证 data : " + data + "\n uinfo : " + uinfo);
                        vivoFcmConfig();
                    }
                });
            }
        });
    }

    @Override
    protected void loginPlatform(Context con, final SDKResultListener sdkResultListener) {
        // Stored before vivo login starts so the account callback, which has no listener of its
        // own, can report cancel or failure.
        this.loginListener = sdkResultListener;
        LogUtil.noDebug(TAG + "开始调用SDK的登录");
        // The result arrives later through the account callback registered in initPlatform, not
        // through a return value.
        VivoUnionSDK.login((Activity) con);
    }

    @Override
    public void logout(Context context, SDKResultListener sdkResultListener) {
        super.logout(context, sdkResultListener);
        LogUtil.noDebug(TAG + "开始调用SDK的登出 ");
        // Success is reported right after the base logout, without any vivo call.
        sdkResultListener.onSuccess(new Bundle());
    }

    @Override
    public void pay(Context context, MPayInfo payInfo, SDKResultListener payResultListener) {
        super.pay(context, payInfo, payResultListener);
    }

    @Override
    protected void payPlatform(Context con, MPayInfo mPayInfo, String data, final SDKResultListener payResultListener) {
        LogUtil.noDebug(TAG + "支付" + getChannelConfig(con, "appid"));
        LogUtil.noDebug(TAG + "支付data:" + data);
        // Every key read below must be present in data, and orderAmount must be an integer;
        // otherwise a JSONException jumps to the catch before any payment starts.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String vivoSignature = jsonObject.getString("vivoSignature");
            String notifyUrl = jsonObject.getString("notifyUrl");
            String appId = jsonObject.getString("appId");
            String extuid = jsonObject.getString("extuid");
            String productName = jsonObject.getString("productName");
            String productDesc = jsonObject.getString("productDesc");
            // The amount is read as an int and passed to vivo as text, so 600 becomes "600".
            int orderAmount = jsonObject.getInt("orderAmount");
            String extInfo = jsonObject.getString("extInfo");

            // The CP order number comes from MPayInfo, not from the server data string.
            String orderNumber = mPayInfo.getMoid();

            VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                    .setAppId(appId)
                    .setCpOrderNo(orderNumber)
                    .setNotifyUrl(notifyUrl)
                    .setOrderAmount(String.valueOf(orderAmount))
                    .setProductName(productName)
                    .setProductDesc(productDesc)
                    .setVivoSignature(vivoSignature)
                    .setExtUid(extuid)
                    .setExtInfo(extInfo)
                    .build();
            LogUtil.noDebug(TAG + "VivoPayInfo:" + vivoPayInfo.toString());

            VivoUnionSDK.payV2((Activity) con, vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int code/*返回码*/, OrderResultInfo orderResultInfo/*支付结果信息*/) {
                    LogUtil.noDebug(TAG + "onVivoPayResult, code is  " + code + ", orderResultInfo is " + orderResultInfo.toString());
                    // Only code 0 counts as success; any other code, for example -1, is reported
                    // as failure 208 with the vivo code added to the message.
                    if (code == 0) {
                        // 支付成功
                        payResultListener.onSuccess(new Bundle());
                    } else {
                        // 支付失败
                        payResultListener.onFail(208, "支付失败, 渠道Code :" + code);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Context context, final SDKResultListener exitResultListener) {
        super.exit(context, exitResultListener);
        LogUtil.noDebug(TAG + "开始调用SDK的退出游戏 ");
        // vivo shows its own exit confirmation, and the outcome arrives through this callback.
        VivoUnionSDK.exit((Activity) context, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                // On cancel exitResultListener is not called, so the game keeps running with no
                // result reported.
                return;
            }

            @Override
            public void onExitConfirm() {
                exitResultListener.onSuccess(new Bundle());
            }
        });
    }

    @Override
    public void setBackToLoginListener(SDKResultListener backToLoginListener) {
        super.setBackToLoginListener(backToLoginListener);
        // Also kept locally so the vivo logout callback registered in initPlatform can forward to
        // it.
        mLogoutListener = backToLoginListener;
    }

    @Override
    public void enterGameInfo(Context context, HashMap<String, String> values) {
        super.enterGameInfo(context, values);
        LogUtil.noDebug(TAG + "enterGameInfo进服上报");
        // A missing key yields null, which is passed to VivoRoleInfo as it is.
        String serverid = values.get("serverId");
        String servername = values.get("serverName");
        String roleid = values.get("roleId");
        String rolename = values.get("roleName");
        String gradelevel = values.get("roleLevel");
        // The VivoRoleInfo constructor takes its values in this order: role id, level, role name,
        // server id, server name.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleid, gradelevel, rolename, serverid, servername));

    }

    @Override
    public void createRoleInfo(Context context, HashMap<String, String> values) {
        // Role creation is only logged and passed to the base class; nothing is sent to vivo.
        super.createRoleInfo(context, values);
        LogUtil.noDebug(TAG + "enterGameInfo创角上报");
    }

    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> values) {
        super.upgradeRoleInfo(context, values);
        // Level-ups are only logged and passed to the base class; nothing is sent to vivo.
        LogUtil.noDebug(TAG + "enterGameInfo升级上报");
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.noDebug(TAG + "onDestroy");
        super.onDestroy(context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        LogUtil.noDebug(TAG + "onResume");

    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        LogUtil.noDebug(TAG + "onPause");
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        LogUtil.noDebug(TAG + "onRestart");
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        LogUtil.noDebug(TAG + "onStop");
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        LogUtil.noDebug(TAG + "onStart");
    }

    /**
     * Permission results are ignored and the base class is not called.
     */
    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    /**
     * Called only after the server has verified a login; vivo's real-name result is just logged
     * and has no effect on the login flow.
     */
    private void vivoFcmConfig() {
        VivoRealNameInfoCallback realNameInfoCallback = new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                Log.i(TAG, "isRealName:" + isRealName + ";age:" + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                Log.e(TAG, "获取vivo防沉迷信息失败");
            }

        };
        // Uses the base field context rather than a parameter, so that field must hold an
        // Activity.
        VivoUnionSDK.getRealNameInfo((Activity) context, realNameInfoCallback);
    }
}
