/*
 * Stand-in for the Toutiao ad reporter, written from AdReportManager's calls. Not the real
 * reporter: it logs and records each report it gets.
 */
package com.talroto.sdk.ad.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.talroto.sdk.gamesdk.ad.BaseReport;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TouTiao extends BaseReport {

    private static final String TAG = "TouTiao-stub";
    /** Every report received, as "name values", oldest first. */
    public static final List<String> REPORTS = new ArrayList<>();
    /** The channel getAdCustomeChannel gives; null unless a test sets one. */
    public static String customChannel;

    public TouTiao(Application application) {
        record("create", application.getPackageName());
    }

    private static void record(String name, Object values) {
        String report = name + " " + values;
        Log.i(TAG, report);
        REPORTS.add(report);
    }

    @Override
    public void init(Context context) {
        record("init", context.getPackageName());
    }

    @Override
    public void roleCreateReport(HashMap<String, String> map) {
        record("roleCreate", map);
    }

    @Override
    public void roleUpdateReport(HashMap<String, String> map) {
        record("roleUpdate", map);
    }

    @Override
    public void order(String orderId, int totalcents) {
        record("order", orderId + " " + totalcents);
    }

    @Override
    public void exit() {
        record("exit", "");
    }

    @Override
    public String getAdCustomeChannel(Context context) {
        return customChannel;
    }

    @Override
    public void onApplicationCreate(Application application) {
        record("applicationCreate", application.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int[] grantResults) {
        record("permissions", Arrays.toString(grantResults));
    }

    @Override
    public void onResume(Activity activity) {
        record("resume", activity.getLocalClassName());
    }

    @Override
    public void onPause(Activity activity) {
        record("pause", activity.getLocalClassName());
    }

    @Override
    public void logout() {
        record("logout", "");
    }

    @Override
    public void regist(String type, String userId) {
        record("regist", type + " " + userId);
    }

    @Override
    public void login(String type) {
        record("login", type);
    }

    @Override
    public void pay(MPayInfo payInfo) {
        record("pay", payInfo.getMoid() + " " + payInfo.getDmoney());
    }
}
