/*
 * Turns a string map into JSON object text, for example {roleId=r-1} into {"roleId":"r-1"}.
 */
package com.talroto.sdk.msdk.utils.app;

import java.util.HashMap;

import org.json.JSONObject;

public class GameUtils {

    public static String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
