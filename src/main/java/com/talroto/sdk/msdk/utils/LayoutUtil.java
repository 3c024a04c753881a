/*
 * Looks up resources by name at run time, so code can find resources in the app's own package
 * without a compiled R reference.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;

public class LayoutUtil {

    /**
     * The id of the resource of that name and type in the app's own package, 0 when there is none.
     */
    public static int getIdByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
