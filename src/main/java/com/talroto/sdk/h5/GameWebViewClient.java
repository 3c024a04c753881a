/*
 * Turns WebView page and request events into local answers. On a request, it first asks the
 * IGameDifCompatible for a ready response, such as an asset or a remotely fetched file with
 * rewritten fields. If there is none, it falls back to an asset path the same object maps from the
 * URL. It opens that asset and labels it with a MIME type. Types come from a content-type JSON
 * asset when one was parsed, else from a fixed suffix list. When a page finishes loading, other
 * components are told by broadcast.
 */
package com.talroto.sdk.h5;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talroto.sdk.msdk.utils.AssetsUtil;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class GameWebViewClient {
    public static final String PAGE_FINISH_ACTION = "page_finish";
    public static final String TAG = "sdkdev-h5-dif";

    private Context context;

    /**
     * Maps a file suffix with its dot, such as ".js", to a MIME type; it is null when the asset is
     * missing, empty or fails to parse.
     */
    private JSONObject contentTypeJson;
    private IGameDifCompatible gameDifCompatible;

    public GameWebViewClient(Context context,IGameDifCompatible gameDifCompatible) {
        this.context = context;

        try {
            String readFile = AssetsUtil.readFile(context,"dalan_chameleon/content_type.json");
            if (!TextUtils.isEmpty(readFile)) {
                contentTypeJson = new JSONObject(readFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.gameDifCompatible = gameDifCompatible;
    }

    /**
     * With no suffix table, only .js, .png, .jpg, .json and .ani get a type, and any other suffix
     * yields null. With a table, every file gets a response, and unknown suffixes become
     * application/octet-stream.
     */
    private ResourceResponse buildWebResourceResponse(String filePath, InputStream inputStream) {
        if (contentTypeJson == null) {
            if (filePath.endsWith(".js")) {
                return new ResourceResponse("application/x-javascript", "UTF-8", inputStream);
            } else if (filePath.endsWith(".png")) {
                return new ResourceResponse("image/png", "UTF-8", inputStream);
            } else if (filePath.endsWith(".jpg")) {
                return new ResourceResponse("image/jpeg", "UTF-8", inputStream);
            } else if (filePath.endsWith(".json")) {
                return new ResourceResponse("text/plain", "UTF-8", inputStream);
            } else if (filePath.endsWith(".ani")) {
                return new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
            } else {
                return null;
            }
        } else {
            // The suffix keeps its dot: "img/bg.png" gives ".png", which is the form the table's
            // keys are looked up in.
            String suffix = filePath.substring(filePath.lastIndexOf("."));

            if (!contentTypeJson.has(suffix)) {
                return new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
            }
            return new ResourceResponse(contentTypeJson.optString(suffix), "UTF-8", inputStream);
        }
    }

    /**
     * 根据读取到的输入流读取源文件
     */
    public static String getStringByInputStream(InputStream in) {
        // Reads in 10240-byte chunks until read returns -1. If a read fails, the streams are
        // closed and whatever was read so far is still returned. The bytes are decoded with the
        // platform default charset.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[10240];
            while (true) {
                int read = in.read(b);
                if (read == -1) {
                    break;
                }
                bos.write(b, 0, read);
            }
        } catch (Exception ignored) {
            // 读取失败时关闭流
            try {
                in.close();// 关闭当前输入流
                bos.close();// 关闭输出流
            } catch (Exception e) {
            }
        }

        return bos.toString();
    }

    /**
     * about:blank is skipped so that a blank page does not send the page-finished broadcast.
     */
    public void onPageFinished(WebView view, String url) {
        if (TextUtils.equals(url, "about:blank")) {
            return;
        }

        LogUtil.d("game url load progress onPageFinished");
        context.sendBroadcast(new Intent(PAGE_FINISH_ACTION));
    }

    public ResourceResponse shouldInterceptRequest(String url,String callbackUrl) {

        // Without a parsed config, or when the entry URL opts out with canLoadLocal=0, nothing is
        // intercepted.
        if (!gameDifCompatible.canLoadLocal() || url.contains("canLoadLocal=0")){
            return null;
        }

        // 先从第三方实现的接口里面获取
        ResourceResponse webResourceResponse = gameDifCompatible.getLocalResResponse(url,callbackUrl);
        if (webResourceResponse != null){
            return webResourceResponse;
        }
        String localPath = gameDifCompatible.getLocalResourceResponse(callbackUrl);
        if (TextUtils.isEmpty(localPath)){
            return null;
        }

        try {
            InputStream inputStream = context.getAssets().open(localPath);
            ResourceResponse resourceResponse = buildWebResourceResponse(localPath,inputStream);
            // The opened stream becomes owned by the returned response. It is closed here only
            // when no content type could be chosen.
            if (resourceResponse!=null){
                return resourceResponse;
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
