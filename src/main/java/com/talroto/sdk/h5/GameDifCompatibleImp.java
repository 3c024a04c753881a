/*
 * Decides, per request, whether a WebView resource is served from local data, driven by one asset
 * JSON read in the constructor. Each config key is a URL without its query string. A string value
 * names an asset file to serve. An object value lists fields to rewrite in the remotely fetched
 * file. If the config is missing or fails to parse, it stays null and canLoadLocal reports false.
 */
package com.talroto.sdk.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.talroto.sdk.msdk.utils.AssetsUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class GameDifCompatibleImp implements IGameDifCompatible {

    private static final String TAG = "sdkdev-h5-dif";
    private Activity mActivity;
    /**
     * Stays null when the asset is absent or is not valid JSON; the callers here check
     * canLoadLocal before using it.
     */
    private JSONObject gameJsonConfig = null;

    public GameDifCompatibleImp(Activity activity){
        mActivity = activity;
        try {
            String readFile = AssetsUtil.readFile(activity,"wk_h5_resource/config.json");
            gameJsonConfig = new JSONObject(readFile);
        }catch (Exception e){
            Log.i(TAG,"解析自定义wk_h5_resource--->config.json参数失败");
        }
    }

    @Override
    public String transferGameUrl(Activity activity, String loadUrl) {
        return loadUrl;
    }

    @Override
    public boolean canLoadLocal() {
        return gameJsonConfig!=null;
    }

    @Override
    public ResourceResponse getLocalResResponse(String url,String callBackUrl) {
        if (url.contains("canLoadLocal=0")){
            Log.i(TAG,"webview 入口rul---->"+url+" 关闭了加载本地资源");
            return null;
        }
        if (gameJsonConfig == null){
            return null;
        }
        String[] splitUrl = callBackUrl.split("\\?");
        String key = splitUrl[0];
        // 获取本地资源文件路径
        String localPath = gameJsonConfig.optString(key);
        JSONObject jsonObject = gameJsonConfig.optJSONObject(key);

        // optString also returns text for an object value, so an entry holding an object passes
        // this check and reaches the object branch below.
        if (TextUtils.isEmpty(localPath)){
            return null;
        }
        Log.i(TAG,"localPath:"+localPath);
        if (jsonObject!=null){
            Log.i(TAG,"jsonObject:"+jsonObject);
            return ReplaceResourceUtil.getWebResourceResponse(mActivity,callBackUrl,jsonObject);
        }else {
            return ReplaceResourceUtil.getWebResourceResponse(mActivity,callBackUrl,localPath);
        }
    }

    @Override
    public String getLocalResourceResponse(String url) {
        Iterator<String> iterator = gameJsonConfig.keys();
        while (iterator.hasNext()){
            String next = iterator.next();
            if (url.contains(next)){
                return gameJsonConfig.optString(next);
            }
        }
        return null;
    }

}
