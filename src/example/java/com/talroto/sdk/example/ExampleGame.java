/*
 * Drives one full play-through under Robolectric. It starts an SdkServer, sets the app's
 * talroto_ad_channel meta-data to "toutiao" and inits AdReportManager, then calls ViVoChannelSDK
 * directly and then goes through SwitchGame. Every listener comes from print, which increments the
 * shared answers counter. So await(n) blocks until n answers have arrived in total, and the
 * targets 2, 3 and 6 add up over the whole run rather than counting one call each.
 */
package com.talroto.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.talroto.sdk.gamesdk.SwitchGame;
import com.talroto.sdk.gamesdk.ad.AdReportManager;
import com.talroto.sdk.msdk.api.GameSDKInterface;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.api.gamesdk.ViVoChannelSDK;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.server.SdkServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays a game once through the SDK, against the SDK server stand-in, and prints every answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Total listener calls so far, counting both successes and failures; await compares against
     * it, so each target includes every earlier answer.
     */
    private int answers;

    private SDKResultListener print(final String call) {
        return new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                answers++;
                StringBuilder values = new StringBuilder();
                for (String key : bundle.keySet()) {
                    values.append(' ').append(key).append('=').append(bundle.get(key));
                }
                System.out.println(call + " onSuccess" + values);
            }

            @Override
            public void onFail(int code, String msg) {
                answers++;
                System.out.println(call + " onFail " + code + " " + msg);
            }
        };
    }

    /** Runs the main looper until the call's answer has come. */
    private void await(int expected) throws InterruptedException {
        // Server answers are posted to the main looper from a worker thread, so the looper has to
        // be idled again and again; the short sleep gives the worker time to post.
        while (answers < expected) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static MPayInfo order(String doid) {
        MPayInfo payInfo = new MPayInfo();
        payInfo.setDoid(doid);
        payInfo.setDmoney(6);
        payInfo.setDrid("r-1001");
        payInfo.setDrname("archer");
        payInfo.setDsname("east-1");
        payInfo.setExt("example");
        return payInfo;
    }

    @Test
    public void playOnce() throws Exception {
        SdkServer server = SdkServer.start("example-vivo-app");
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("talroto_ad_channel", "toutiao");
        AdReportManager.getInstance().initInApplication(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitParams params = new InitParams();
        params.setServerUrl(server.getUrl());

        // await(2) below expects the init and the login to have answered once each.
        ViVoChannelSDK vivo = new ViVoChannelSDK(activity, params, print("vivo init"));
        vivo.login(activity, print("vivo login"));
        await(2);
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r-1001");
        role.put("roleName", "archer");
        role.put("roleLevel", "12");
        role.put("serverId", "1");
        role.put("serverName", "east-1");
        vivo.enterGameInfo(activity, role);
        // The pay's answer is the third, hence await(3).
        vivo.pay(activity, order("example-1"), print("vivo pay"));
        await(3);
        vivo.exit(activity, print("vivo exit"));

        GameSDKInterface game = SwitchGame.getInstance().createGameSdk(activity, params, print("game init"));
        SwitchGame.getInstance().switchPay(activity, order("example-2"), print("game pay"));
        // Assumes exit, game init and game pay each answer once, bringing the total from 3 to 6.
        await(6);
        game.onResume(activity);
        game.onPause(activity);
        // Stopped only after every awaited answer has come back.
        server.stop();
    }
}
