/*
 * Meta-data key names; AdReportManager reads AD_TYPE to choose which ad report implementation to
 * load.
 */
package com.talroto.sdk.gamesdk.ad;

public class MetaKey {
    //广告appid常量meta key
    public static final String AD_APP_ID = "talroto_ad_appid";
    public static final String AD_TYPE = "talroto_ad_channel";

    //广告上报APP key
    public static final String AD_APP_KEY = "talroto_ad_key";
}
