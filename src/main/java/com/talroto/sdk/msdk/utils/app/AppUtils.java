/*
 * Reads the app's manifest meta-data through PackageManager; Platform.getChannelConfig uses it to
 * fetch channel settings.
 */
package com.talroto.sdk.msdk.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The app's meta-data value for key as text (a number too), null when absent.
     */
    public static String getApplicationInfo(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf turns a numeric meta-data entry such as 123 into "123", where
            // Bundle.getString would give null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
