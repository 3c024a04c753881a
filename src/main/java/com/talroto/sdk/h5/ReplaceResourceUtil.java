package com.talroto.sdk.h5;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.talroto.sdk.msdk.utils.AssetsUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReplaceResourceUtil {

    public static final String TAG = "sdkdev-h5-dif";

    /**
     * Permissive CORS headers let the page read replaced resources from any origin. Each call
     * builds a new map.
     */
    private static Map<String, String> buildResponseHeader() {
        Map<String, String> responseHeader = new HashMap<>();
        responseHeader.put("Access-Control-Allow-Origin", "*");
        responseHeader.put("Access-Control-Allow-Headers", "X-Requested-With");
        responseHeader.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        responseHeader.put("Access-Control-Allow-Credentials", "true");
        return responseHeader;
    }

    /**
     * The MIME type comes from the request URL's extension, not the asset path, and an unknown
     * extension gives null. The asset is read as a string and re-encoded with the default charset.
     */
    public static ResourceResponse getWebResourceResponse(Context context, String urlPath, String assetsFilePath) {
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlPath));
        Log.i(TAG,"mimeType:"+mimeType);
        Log.i(TAG,"urlPath:"+urlPath);
        Log.i(TAG,"assetsFilePath:"+assetsFilePath);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                AssetsUtil.readFile(context, assetsFilePath).getBytes()
        );

        return new ResourceResponse(mimeType, "UTF-8", inputStream, buildResponseHeader());
    }

    /**
     * Fetches the original file from urlPath and rewrites one field per config entry before
     * serving it. If the fetch fails, null is returned so that nothing is served in its place.
     */
    public static ResourceResponse getWebResourceResponse(Context context,String urlPath,JSONObject replaceContentDict){
        String content = requestData(urlPath);
        if (content == null) {
            return null;
        }
        Log.i(TAG,"content:"+content);

        Iterator<String> iterator = replaceContentDict.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            String newValue = replaceContentDict.optString(key);
            content = replaceWithKey(key,newValue,content);
        }
        Log.i(TAG,"final:content:"+content);
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlPath));

        return new ResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(content.getBytes()), buildResponseHeader());
    }

    /**
     * Rewrites a quoted string field followed by a comma. For example, key "lv" with value "9"
     * turns "lv":"3", into "lv":"9",. The match stops at the value's closing quote, so a last
     * field or a non-string value does not match and is left unchanged. Every copy of the matched
     * text is replaced.
     */
    private static String replaceWithKey(String key,String newValue,String content){
        String fieldStart = "\"".concat(key).concat("\"").concat(":\"");
        String regex = fieldStart
                + "([^\"]*)"
                + "\",";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);

        if (m.find()) {
            return content.replace(m.group(), fieldStart + newValue + "\",");
        }
        return content;
    }

    /**
     * urlPath may be an http or https URL. Each line keeps a line break. On any I/O error, null
     * is returned.
     */
    private static String requestData(String urlPath){

        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
// 设置访问信息
            connection.setConnectTimeout(10* 1000);
            connection.setReadTimeout(10* 1000);
// 读取内容
            br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;

            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
