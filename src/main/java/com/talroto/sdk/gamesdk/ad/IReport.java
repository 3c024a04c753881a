/*
 * Declares the calls AdReportManager makes on an ad channel's reporter: setting it up, the role,
 * order, pay and account events it reports, and the application and Activity lifecycle events it
 * follows.
 */
package com.talroto.sdk.gamesdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * An ad channel's reporter, loaded by AdReportManager.
 */
public interface IReport {

    void init(Context context);

    void roleCreateReport(HashMap<String, String> map);

    void roleUpdateReport(HashMap<String, String> map);

    void order(String orderId, int totalcents);

    void exit();

    /**
     * The reporter's own channel id, or null or "" to keep the SDK's.
     */
    String getAdCustomeChannel(Context context);

    void onApplicationCreate(Application application);

    void onRequestPermissionsResult(Activity activity, int[] grantResults);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void logout();

    /**
     * SwitchGameTest expects a sign-up to be reported with type "phone" followed by the user name.
     */
    void regist(String type, String userId);

    void login(String type);

    void pay(MPayInfo payInfo);
}
