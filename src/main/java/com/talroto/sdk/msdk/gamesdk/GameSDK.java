/*
 * Implements Platform on top of the SIMGame SDK and wraps most SIMGame calls so that
 * AdReportManager sends its attribution reports before the caller's listener hears the result.
 * Init stores the channel id and then runs SIMGame init. Login passes SIMGame's login token
 * through the base class's loginSuccessCallback and reads the returned user info to report a
 * registration and a login. Payment reports the order first and reports the payment only when
 * SIMGame says it succeeded. The lifecycle hooks forward to AdReportManager and start the floating
 * window on resume and destroy it on pause.
 */
package com.talroto.sdk.msdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talroto.sdk.floatview.FloatWindowManager;
import com.talroto.sdk.gamesdk.ad.AdReportManager;
import com.talroto.sdk.gamesdk.api.SIMGame;
import com.talroto.sdk.msdk.api.Platform;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.app.GameUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK extends Platform {

    public GameSDK(final Context context, InitParams initParams, final SDKResultListener initListener) {
        super(context, initParams, initListener);
    }

    @Override
    public void createRoleInfo(Context context, HashMap<String, String> paramsData) {
        super.createRoleInfo(context, paramsData);
        // The ad report runs after the base class has handled the role data.
        AdReportManager.getInstance().createRoleReport(paramsData);
    }

    @Override
    public void exit(final Context context, final SDKResultListener listener) {
        // Unlike logout, the base exit is not called here; the exit report is sent only after
        // SIMGame confirms the exit, and before the caller is told.
        SIMGame.getInstance().exit(context, new SDKResultListener() {
            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                AdReportManager.getInstance().exitGameReport();
                listener.onSuccess(bundle);
            }
        });
    }

    @Override
    protected void initPlatform(final Context context, final SDKResultListener sdkResultListener) {
        // 渠道id传递给sdk
        SDKDataConfig.putMDID(context, AdReportManager.getInstance().getchannelId(context));
        SIMGame.getInstance().init(context, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Post-permission ad setup runs before the caller learns that init succeeded.
                AdReportManager.getInstance().afterPassPermissionInit(context);
                sdkResultListener.onSuccess(bundle);
            }

            @Override
            public void onFail(int code, String msg) {
                sdkResultListener.onFail(code, msg);
            }
        });
    }

    @Override
    protected void loginPlatform(final Context context, final SDKResultListener sdkResultListener) {
        SIMGame.getInstance().login(context, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // If the bundle has no login_token, getString returns null and the map carries a
                // null access_token.
                String loginToken = bundle.getString("login_token");
                HashMap<String,String> map = new HashMap<>();
                map.put("access_token",loginToken);
                String pdata = GameUtils.mapToJson(map);

                loginSuccessCallback(context, pdata, sdkResultListener, new MLoginListener() {
                    @Override
                    public void data(String data, String uinfo) {
                        LogUtil.i("最终的：data--->" + data + ";uinfo:" + uinfo);
                        try {
                            JSONObject jsonObject = new JSONObject(uinfo);
                            // uinfo must be JSON with an integer is_reg and a string uname. Only
                            // is_reg == 1 sends a "phone" registration report, and a parse failure
                            // skips that report.
                            int is_reg = jsonObject.getInt("is_reg");
                            String uname = jsonObject.getString("uname");
                            if (is_reg == 1) {
                                // 注册
                                AdReportManager.getInstance().registReport("phone", uname);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try, so the login report is sent even when uinfo fails
                        // to parse.
                        AdReportManager.getInstance().loginReport("talroto_login");
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // Any SIMGame failure code is replaced by 207 and the message is kept; "" + msg
                // turns a null message into "null".
                sdkResultListener.onFail(207, "" + msg);
            }
        });
    }

    @Override
    public void logout(final Context context, final SDKResultListener listener) {
        super.logout(context, listener);
        // Logout is carried out as a SIMGame account change, and the logout report is sent only on
        // success.
        SIMGame.getInstance().changeAccount(context, new SDKResultListener() {
            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                AdReportManager.getInstance().logoutReport();
                listener.onSuccess(bundle);
            }
        });
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        AdReportManager.getInstance().onPause((Activity) context);
        // The floating window is destroyed on pause and recreated in onResume.
        FloatWindowManager.getInstance().onDestroyFloatView();
    }

    @Override
    public void onRequestPermissionsResult(Context con, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only grantResults go to AdReportManager, and the base class is not called.
        AdReportManager.getInstance().onRequestPermissionsResult((Activity) con, grantResults);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        AdReportManager.getInstance().onResume((Activity) context);
        FloatWindowManager.getInstance().startFloatView((Activity) context);
    }

    @Override
    protected void payPlatform(Context con, final MPayInfo payinfo, String payData, final SDKResultListener payListener) {
        Log.i("talroto-sdk", "透传参数：" + payinfo.getExt());
        // The order report is sent before payment starts. The (int) cast drops any fractional part
        // of getDmoney, so 6.5 becomes 6.
        AdReportManager.getInstance().getOrderReport(payinfo.getDoid(), (int) payinfo.getDmoney());
        SIMGame.getInstance().pay(con, payinfo, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The payment report is sent only on success and before the caller is told.
                AdReportManager.getInstance().payReport(payinfo);
                payListener.onSuccess(bundle);
            }

            @Override
            public void onFail(int code, String msg) {
                payListener.onFail(code, msg);
            }
        });
    }

    @Override
    public void setBackToLoginListener(SDKResultListener backToLoginListener) {
        super.setBackToLoginListener(backToLoginListener);
        // Also given to SIMGame so that its own back-to-login event reaches the game.
        SIMGame.getInstance().setBackToGameLoginListener(backToLoginListener);
    }


    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> paramsData) {
        super.upgradeRoleInfo(context, paramsData);
        // Level-ups go to the ad report only after the base class has handled them.
        AdReportManager.getInstance().updateRoleLevelReport(paramsData);
    }


}
