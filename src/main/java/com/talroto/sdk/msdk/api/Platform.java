/*
 * Gives each channel SDK a shared skeleton. The constructor calls the subclass's initPlatform,
 * login hands off to loginPlatform, and the subclass calls loginSuccessCallback once the channel
 * has signed the player in. pay first asks the server for an order and only then gives payPlatform
 * the channel data. Both server calls go through requestServer, which posts a form on a fresh
 * thread and returns through mainHandler. The other GameSDKInterface methods only log, leaving
 * subclasses to override them.
 */
package com.talroto.sdk.msdk.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.AssetsUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every channel SDK. The channel signs the player in and pays; the SDK server, at
 * InitParams.getServerUrl(), verifies the login and creates the order. Server calls run off the
 * main thread and answer their listeners on it.
 */
public abstract class Platform implements GameSDKInterface {

    protected static final String TAG_PLATFORM = "talroto-platform";
    /**
     * The code of a server call that got no answer.
     */
    private static final int CODE_NO_ANSWER = -1;

    /**
     * Assigned before initPlatform runs, so a subclass can already use it there.
     */
    protected Context context;
    /**
     * Read on every server call, so every request goes to the URL set at construction.
     */
    private final InitParams initParams;
    protected SDKResultListener loginListener;
    /**
     * Created during field initialization, so it exists before the constructor body calls
     * initPlatform.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Platform(Context context, InitParams initParams, SDKResultListener initListener) {
        this.context = context;
        this.initParams = initParams;
        // Runs inside the superclass constructor, so a subclass's own field initializers have not
        // run yet when initPlatform executes; only the Platform fields are ready.
        initPlatform(context, initListener);
    }

    protected abstract void initPlatform(Context context, SDKResultListener sdkResultListener);

    protected abstract void loginPlatform(Context context, SDKResultListener sdkResultListener);

    /**
     * @param payData the channel's pay data from the SDK server's order, as JSON text
     */
    protected abstract void payPlatform(Context context, MPayInfo payInfo, String payData, SDKResultListener payListener);

    @Override
    public void login(Context context, SDKResultListener listener) {
        LogUtil.i(TAG_PLATFORM + " login");
        // No server call is made here; the subclass must later call loginSuccessCallback to have
        // the login verified.
        loginPlatform(context, listener);
    }

    /**
     * The channel signed the player in: the SDK server verifies pdata. On its yes, mLoginListener
     * gets the server's data and uinfo, then listener.onSuccess a Bundle with both; on its no,
     * only listener.onFail is called.
     */
    protected void loginSuccessCallback(Context context, String pdata, final SDKResultListener listener, final MLoginListener mLoginListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pdata", pdata);
        // getMDID gives "" rather than null before a channel id is stored, so this key is always
        // sent, whereas post drops null values.
        params.put("channel", SDKDataConfig.getMDID(context));
        requestServer("/login", params, listener, new ServerAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // optString gives "" for a missing key, so a code-0 answer without data or uinfo
                // still succeeds, with empty values.
                String data = answer.optString("data");
                String uinfo = answer.optString("uinfo");
                // Runs before listener, so the subclass sees the user info before the game does;
                // mLoginListener must not be null.
                mLoginListener.data(data, uinfo);
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                bundle.putString("uinfo", uinfo);
                listener.onSuccess(bundle);
            }
        });
    }

    /**
     * The SDK server creates the order; its id becomes the payInfo's moid and its channel data
     * goes to payPlatform.
     */
    @Override
    public void pay(final Context context, final MPayInfo payInfo, final SDKResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // A null field, such as an unset ext, is left out of the form by post rather than sent
        // empty.
        params.put("doid", payInfo.getDoid());
        // dmoney is a double, so String.valueOf sends 6 as "6.0" and 6.9 as "6.9".
        params.put("dmoney", String.valueOf(payInfo.getDmoney()));
        params.put("drid", payInfo.getDrid());
        params.put("drname", payInfo.getDrname());
        params.put("dsname", payInfo.getDsname());
        params.put("ext", payInfo.getExt());
        params.put("channel", SDKDataConfig.getMDID(context));
        requestServer("/order", params, listener, new ServerAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // Mutates the caller's own payInfo, so the moid is readable afterwards and is
                // already set when payPlatform runs.
                payInfo.setMoid(answer.optString("moid"));
                // Reached only on a code-0 order; a failed order goes to listener.onFail with the
                // server's code, and payPlatform never runs.
                payPlatform(context, payInfo, answer.optString("data"), listener);
            }
        });
    }

    /**
     * The channel's setting of that name, from the app's meta-data.
     */
    protected String getChannelConfig(Context context, String key) {
        // null when the key, or the meta-data as a whole, is absent.
        return AppUtils.getApplicationInfo(context, key);
    }

    @Override
    public void logout(Context context, SDKResultListener listener) {
        // Only logs; the listener is never called, so a subclass that does not override this
        // leaves the caller without an answer.
        LogUtil.i(TAG_PLATFORM + " logout");
    }

    @Override
    public void exit(Context context, SDKResultListener listener) {
        // Like logout, the listener is never called unless a subclass overrides this.
        LogUtil.i(TAG_PLATFORM + " exit");
    }

    @Override
    public void setBackToLoginListener(SDKResultListener backToLoginListener) {
        LogUtil.i(TAG_PLATFORM + " setBackToLoginListener");
    }

    @Override
    public void enterGameInfo(Context context, HashMap<String, String> values) {
        LogUtil.i(TAG_PLATFORM + " enterGameInfo " + values);
    }

    @Override
    public void createRoleInfo(Context context, HashMap<String, String> values) {
        LogUtil.i(TAG_PLATFORM + " createRoleInfo " + values);
    }

    @Override
    public void upgradeRoleInfo(Context context, HashMap<String, String> values) {
        LogUtil.i(TAG_PLATFORM + " upgradeRoleInfo " + values);
    }

    @Override
    public void onStart(Context context) {
        LogUtil.i(TAG_PLATFORM + " onStart");
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.i(TAG_PLATFORM + " onRestart");
    }

    @Override
    public void onResume(Context context) {
        LogUtil.i(TAG_PLATFORM + " onResume");
    }

    @Override
    public void onPause(Context context) {
        LogUtil.i(TAG_PLATFORM + " onPause");
    }

    @Override
    public void onStop(Context context) {
        LogUtil.i(TAG_PLATFORM + " onStop");
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.i(TAG_PLATFORM + " onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i(TAG_PLATFORM + " onRequestPermissionsResult " + requestCode);
    }

    private interface ServerAnswer {
        void onAnswer(JSONObject answer);
    }

    /**
     * Posts params to the SDK server off the main thread. Back on the main thread, an answer with
     * code 0 goes to serverAnswer; any other code, or no answer, goes to listener.onFail.
     */
    private void requestServer(final String path, final Map<String, String> params, final SDKResultListener listener, final ServerAnswer serverAnswer) {
        // One new thread per call with no queue, so two calls made close together may be answered
        // in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String error = null;
                try {
                    // A body that is not JSON counts as no answer, the same as a network error,
                    // because JSONException is caught along with IOException.
                    answer = new JSONObject(post(initParams.getServerUrl() + path, params));
                } catch (IOException | JSONException e) {
                    // The message is a fixed prefix, which reads as "SDK server did not respond",
                    // followed by the exception's message.
                    error = "SDK服务器无响应: " + e.getMessage();
                }
                // Copied into finals because the posted Runnable can capture only effectively
                // final locals.
                final JSONObject result = answer;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onFail(CODE_NO_ANSWER, msg);
                        } else if (result.optInt("code", CODE_NO_ANSWER) != 0) {
                            listener.onFail(result.optInt("code", CODE_NO_ANSWER), result.optString("msg"));
                        } else {
                            serverAnswer.onAnswer(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value drops the whole pair, key included.
            if (entry.getValue() == null) {
                continue;
            }
            // Separators go only between pairs, so {a=1, b=2} becomes "a=1&b=2", in HashMap
            // iteration order.
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder escapes & and = and turns spaces into +, so no value can split the form.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for reading; a timeout surfaces as an
            // IOException and so as onFail(-1).
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException for HTTP error statuses, so a 4xx or 5xx reply
            // also ends as onFail(-1).
            try (InputStream in = connection.getInputStream()) {
                return AssetsUtil.readText(in);
            }
        } finally {
            // Runs even when writing or reading fails.
            connection.disconnect();
        }
    }
}
