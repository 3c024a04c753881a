/*
 * Drives ViVoChannelSDK against the VivoUnionSDK stub and an in-memory SdkServer, which is started
 * per test with the app id "vivo-app-7". setUp builds the SDK with InitParams pointing at that
 * server and an Answer that receives the init result. tearDown clears the stub's static paid flag
 * and stops the server. Each Answer collects one callback's success bundle or fail code and
 * message. The tests call await wherever the result comes after a server round trip, and read the
 * Answer directly where the stub replies at once.
 */
package com.talroto.sdk.msdk.api.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talroto.sdk.Answer;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.server.SdkServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ViVoChannelSDKTest {

    private SdkServer server;
    private Activity activity;
    private ViVoChannelSDK sdk;
    /**
     * This Answer is handed to the constructor, so init must already have reported success when a
     * test starts, as the first test checks.
     */
    private final Answer init = new Answer();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start("vivo-app-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new ViVoChannelSDK(activity, params(server.getUrl()), init);
    }

    @After
    public void tearDown() {
        VivoUnionSDK.setPaid(false);
        server.stop();
    }

    private static InitParams params(String url) {
        InitParams params = new InitParams();
        params.setServerUrl(url);
        return params;
    }

    private static MPayInfo payInfo(double yuan) {
        MPayInfo payInfo = new MPayInfo();
        payInfo.setDoid("game-order-1");
        payInfo.setDmoney(yuan);
        payInfo.setDrid("role-9");
        payInfo.setDrname("hero");
        payInfo.setDsname("s1");
        payInfo.setExt("ext-1");
        return payInfo;
    }

    @Test
    public void initRegistersTheAccountCallbackSoACancelledSignInFailsWith207() {
        assertNotNull(init.success);
        // The next stub sign-in ends in a cancel. The resulting 207 can only reach login's Answer
        // if construction registered the account callback.
        VivoUnionSDK.cancelNextLogin();
        Answer login = new Answer();
        sdk.login(activity, login);
        assertEquals(Integer.valueOf(207), login.failCode);
    }

    @Test
    public void loginIsVerifiedByTheServer() throws Exception {
        Answer once = new Answer();
        sdk.login(activity, once);
        JSONObject first = new JSONObject(once.await().success.getString("uinfo"));
        Answer again = new Answer();
        sdk.login(activity, again);
        JSONObject second = new JSONObject(again.await().success.getString("uinfo"));
        assertEquals(1, first.getInt("is_reg"));
        assertEquals(0, second.getInt("is_reg"));
        assertEquals(first.getString("uname"), second.getString("uname"));
        assertTrue(new JSONObject(again.success.getString("data")).has("session"));
    }

    @Test
    public void payUnpaidGives208WithTheChannelCodeAndPaidSucceeds() {
        // 6.5 yuan must reach the stub as orderAmount=650, because the server rounds 6.5 × 100 to
        // 650 fen. The moid starting with "M" is taken from the server's order answer before vivo
        // pay runs.
        MPayInfo unpaid = payInfo(6.5);
        Answer first = new Answer();
        sdk.pay(activity, unpaid, first);
        first.await();
        assertEquals(Integer.valueOf(208), first.failCode);
        // The unpaid stub's code is appended after the fixed prefix, so the message tracks
        // CODE_UNPAID if that constant changes.
        assertEquals("支付失败, 渠道Code :" + VivoUnionSDK.CODE_UNPAID, first.failMsg);
        assertTrue(unpaid.getMoid().startsWith("M"));
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK-stub").get(0).msg.contains("orderAmount=650"));

        VivoUnionSDK.setPaid(true);
        Answer paid = new Answer();
        sdk.pay(activity, payInfo(6.5), paid);
        assertNotNull(paid.await().success);
    }

    @Test
    public void aRefusedOrderNeverReachesVivoPay() {
        // Payment is forced to succeed so that any failure here can only come from the server. A
        // zero amount makes the server refuse the order with CODE_BAD_ORDER, so no moid is set and
        // the stub logs nothing, which proves vivo pay was never called.
        VivoUnionSDK.setPaid(true);
        MPayInfo free = payInfo(0);
        Answer answer = new Answer();
        sdk.pay(activity, free, answer);
        answer.await();
        assertEquals(Integer.valueOf(SdkServer.CODE_BAD_ORDER), answer.failCode);
        assertNull(free.getMoid());
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK-stub").isEmpty());
    }

    @Test
    public void exitLogoutRoleReportAndBackToLogin() {
        Answer exit = new Answer();
        sdk.exit(activity, exit);
        assertNotNull(exit.success);
        Answer logout = new Answer();
        sdk.logout(activity, logout);
        assertNotNull(logout.success);

        // The map uses the SDK's keys. serverId and serverName must end up as VivoRoleInfo's
        // serviceAreaId and serviceAreaName.
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r-42");
        role.put("roleName", "archer");
        role.put("roleLevel", "12");
        role.put("serverId", "3");
        role.put("serverName", "east");
        sdk.enterGameInfo(activity, role);
        // Index 0 must be this role report, so the exit and logout calls above must have left
        // nothing under the stub's log tag.
        assertEquals("reportRoleInfo VivoRoleInfo{roleId=r-42, roleLevel=12, roleName=archer, serviceAreaId=3, serviceAreaName=east}",
                ShadowLog.getLogsForTag("VivoUnionSDK-stub").get(0).msg);

        Answer backToLogin = new Answer();
        sdk.setBackToLoginListener(backToLogin);
        // A logout started by the player inside the stub must reach the back-to-login listener set
        // just above.
        VivoUnionSDK.logoutByPlayer();
        assertNotNull(backToLogin.success);
    }
}
