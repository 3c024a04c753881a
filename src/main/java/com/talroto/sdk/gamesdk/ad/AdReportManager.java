/*
 * Routes ad-report events to one optional reporting implementation chosen from the app's manifest
 * meta-data. initInApplication must run first: it stores the Application, reads the ad channel key
 * and, for the toutiao value, loads an IReport class by reflection. Every other method forwards
 * its event to that implementation when one was loaded and otherwise does nothing. A build without
 * a matching value therefore skips all reporting. The implementation and the context are static,
 * so all callers share them.
 */
package com.talroto.sdk.gamesdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 广告上报的支持类
 */
public class AdReportManager {

    private static final String TAG = "talroto-ad-sdk";
    private static IReport mReportImp;//需要上报渠道的类实现
    private static Context mContext;


    /**
     * Holder class: the JVM creates the singleton once, when getInstance first touches this class.
     */
    private static class AdReportInstance {
        private static final AdReportManager instance = new AdReportManager();
    }

    public static AdReportManager getInstance() {
        return AdReportInstance.instance;
    }


    /**
     * 选取传入相应渠道的上报类
     * 初始化mReportImp
     *
     * @param clazzName 类的全路径名
     * @return
     */
    private IReport getReportImp(String clazzName) {

        IReport iReport = null;
        try {
            Class<?> aClass = Class.forName(clazzName);
            // The implementation must declare a one-argument Application constructor, which
            // receives mContext.
            Constructor<?> aConstructor = aClass.getDeclaredConstructor(Application.class);
            aConstructor.setAccessible(true);
            iReport = (IReport) aConstructor.newInstance(mContext);
            if (iReport != null) {
                Log.i("sample_dev", "广告渠道加载成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception in init[ " + clazzName + " ]failed.");
        }
        return iReport;
    }

    public void afterPassPermissionInit(Context context) {
        if (mReportImp != null) {
            Log.i(TAG, "-----ad------afterPassPermissionInit" + "---------------");
            mReportImp.init(context);
        }

    }

    public void createRoleReport(HashMap<String, String> map) {
        if (mReportImp != null) {
            Log.i(TAG, "-----ad------onRoleinfo" + "---------------");
            mReportImp.roleCreateReport(map);
        }

    }

    public void updateRoleLevelReport(HashMap<String, String> map) {
        if (mReportImp != null) {
            Log.i(TAG, "-----ad------onRoleinfo" + "---------------");
            mReportImp.roleUpdateReport(map);
        }

    }

    /**
     * Forwards the amount exactly as given; no unit conversion happens here.
     */
    public void getOrderReport(String orderId, int totalcents) {

        if (mReportImp != null) {
            Log.i(TAG, "-----ad------getOrderReport" + "---------------");
            mReportImp.order(orderId, totalcents);
        }

    }


    public void exitGameReport() {

        if (mReportImp != null) {
            Log.i(TAG, "-----ad------exitGameReport" + "---------------");
            mReportImp.exit();
        }

    }

    /**
     * Starts from SDKDataConfig.getMDID and replaces that value only with a non-empty custom
     * channel from the implementation; for example, an empty string from getAdCustomeChannel keeps
     * the default.
     */
    public String getchannelId(Context mActivity) {
        String defaultchannel = SDKDataConfig.getMDID(mActivity);
        String customid = null;
        if (mReportImp != null) {
            Log.i(TAG, "-----ad-------getchannelId" + "--------------");
            customid = mReportImp.getAdCustomeChannel(mActivity);
            if (customid != null && !TextUtils.isEmpty(customid)) {
                defaultchannel = customid;
            }
        }


        Log.i(TAG, "返回的渠道ID：" + defaultchannel);
        return defaultchannel;
    }

    /**
     * 在Application中按包体类型加载广告上报实现
     *
     * @param application
     */
    public void initInApplication(Application application) {
        // Stored before getReportImp runs, because that method passes mContext to the
        // implementation's constructor.
        mContext = application;
        String adPackageType = AppUtils.getApplicationInfo(application, MetaKey.AD_TYPE);
        Log.i("sample_dev", "================================" + adPackageType);
        // No channel value: mReportImp stays unset and every report method becomes a no-op.
        if (TextUtils.isEmpty(adPackageType)) {
            Log.i(TAG, "非广告包~~~");
            return;
        } else {
            // Matched case-insensitively; any other non-empty value loads nothing and leaves
            // mReportImp as it was.
            if (adPackageType.equalsIgnoreCase("toutiao")) {
                Log.i(TAG, "当前包体是头条包...");
                mReportImp = getReportImp("com.talroto.sdk.ad.imp.TouTiao");

            }
        }
        // The application-create hook runs right after loading, and only if an implementation was
        // loaded.
        if (mReportImp != null) {
            Log.i(TAG, "-----ad------onApplicationCreate" + "---------------");
            mReportImp.onApplicationCreate(application);
        }


    }

    /**
     * grantResults is passed on as received; this class does not inspect it.
     */
    public void onRequestPermissionsResult(Activity mActivity, int[] grantResults) {
        if (mReportImp != null) {
            Log.i(TAG, "-----ad------onRequestPermissionsResult" + "---------------");
            mReportImp.onRequestPermissionsResult(mActivity, grantResults);
        }
    }

    public void onResume(Activity mActivity) {
        if (mReportImp != null) {
            Log.i(TAG, "------ad-----onResume" + "---------------");
            mReportImp.onResume(mActivity);
        }
    }

    public void onPause(Activity mActivity) {

        if (mReportImp != null) {
            Log.i(TAG, "------ad------onPause" + "--------------");
            mReportImp.onPause(mActivity);
        }
    }

    public void logoutReport() {
        if (mReportImp != null) {
            Log.i(TAG, "-----ad------logoutReport" + "---------------");
            mReportImp.logout();
        }
    }

    public void registReport(String type, String userId) {
        if (mReportImp != null) {
            Log.i(TAG, "------ad----registReport" + "----------------");
            mReportImp.regist(type, userId);
        }
    }

    public void loginReport(String type) {
        if (mReportImp != null) {
            Log.i(TAG, "------ad-----loginReport" + "---------------");
            mReportImp.login(type);
        }
    }

    public void payReport(final MPayInfo mPayinfo) {

        if (mReportImp != null) {
            Log.i(TAG, "-----ad-------payReport" + "--------------");
            mReportImp.pay(mPayinfo);
        }
    }


}
