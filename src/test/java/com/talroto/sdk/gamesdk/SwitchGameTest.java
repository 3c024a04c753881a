/*
 * Tests SwitchGame against a running SdkServer and the TouTiao reporter, whose REPORTS list
 * records each report as text. setUp clears the statics of SwitchGame and AdReportManager so each
 * test starts like a fresh process. It also re-inits the reporter with channel "toutiao" and
 * starts the server, and tearDown resets the TouTiao and SIMGame switches. The tests cover the
 * one-time init with its stored channel id, pay reporting, the login, logout, exit and role
 * sequence with the strip on resume, and a login against a port with nothing listening.
 */
package com.talroto.sdk.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.talroto.sdk.Answer;
import com.talroto.sdk.ad.imp.TouTiao;
import com.talroto.sdk.gamesdk.ad.AdReportManager;
import com.talroto.sdk.gamesdk.api.SIMGame;
import com.talroto.sdk.msdk.api.GameSDKInterface;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.server.SdkServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SwitchGameTest {

    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Without this, createGameSdk would return the SDK cached by an earlier test, and init and
        // its reports would not run again.
        Answer.clearStatic(SwitchGame.class, "sdkInterface");
        Answer.clearStatic(AdReportManager.class, "mReportImp");
        // Indices used below, such as subList(3, ...), assume the list starts empty at this point.
        TouTiao.REPORTS.clear();
        AdReportManager.getInstance().initInApplication(Answer.appWithAdChannel("toutiao"));
        server = SdkServer.start("vivo-app-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TouTiao.customChannel = null;
        // setPaid changes the shared SIMGame instance, so it is reset here or later tests would
        // start out paid.
        SIMGame.getInstance().setPaid(false);
        server.stop();
    }

    private GameSDKInterface create(String serverUrl) {
        InitParams params = new InitParams();
        params.setServerUrl(serverUrl);
        return SwitchGame.getInstance().createGameSdk(activity, params, new Answer());
    }

    private static MPayInfo payInfo() {
        MPayInfo payInfo = new MPayInfo();
        payInfo.setDoid("game-order-2");
        payInfo.setDmoney(6.9);
        payInfo.setDrid("role-1");
        return payInfo;
    }

    private JSONObject login(GameSDKInterface sdk) throws Exception {
        Answer login = new Answer();
        sdk.login(activity, login);
        // If the login fails, success is null and getString throws, so a failed login fails the
        // test right here.
        return new JSONObject(login.await().success.getString("uinfo"));
    }

    @Test
    public void createGameSdkInitsOnceAndStoresTheChannelId() {
        Answer dropped = new Answer();
        // There is no SDK before createGameSdk, so switchPay drops the call; idling the looper
        // once and finding zero calls shows nothing was posted.
        SwitchGame.getInstance().switchPay(activity, payInfo(), dropped);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dropped.calls);

        // Makes the reporter return its own channel id, which createGameSdk should then store in
        // place of the SDK's id.
        TouTiao.customChannel = "tt-88";
        InitParams params = new InitParams();
        params.setServerUrl(server.getUrl());
        Answer init = new Answer();
        GameSDKInterface sdk = SwitchGame.getInstance().createGameSdk(activity, params, init);
        // Checked without await, so init must answer synchronously.
        assertNotNull(init.success);
        assertEquals("tt-88", SDKDataConfig.getMDID(activity));
        // A second create returns the same instance and does not run init again.
        assertSame(sdk, SwitchGame.getInstance().createGameSdk(activity, params, new Answer()));
        assertSame(sdk, SwitchGame.getInstance().getSdkInterface());
        assertEquals("init com.selvevel.vivo", TouTiao.REPORTS.get(TouTiao.REPORTS.size() - 1));
    }

    @Test
    public void switchPayReportsTheOrderAndOnlyAPaidPayment() {
        create(server.getUrl());
        Answer unpaid = new Answer();
        SwitchGame.getInstance().switchPay(activity, payInfo(), unpaid);
        // SIMGame starts unpaid, so the first pay fails with its CODE_UNPAID.
        assertEquals(Integer.valueOf(SIMGame.CODE_UNPAID), unpaid.await().failCode);

        SIMGame.getInstance().setPaid(true);
        MPayInfo payInfo = payInfo();
        Answer paid = new Answer();
        SwitchGame.getInstance().switchPay(activity, payInfo, paid);
        assertNotNull(paid.await().success);
        // Three entries come before the calls under test, so the relevant reports start at index
        // 3.
        List<String> reports = TouTiao.REPORTS.subList(3, TouTiao.REPORTS.size());
        // An order is reported for both attempts, paid or not, with 6.9 shown as 6; pay is
        // reported only once, with the server's moid and 6.9.
        assertEquals(Arrays.asList("order game-order-2 6", "order game-order-2 6", "pay " + payInfo.getMoid() + " 6.9"), reports);
    }

    @Test
    public void loginLogoutExitRolesAndTheCopyrightStrip() throws Exception {
        GameSDKInterface sdk = create(server.getUrl());
        JSONObject first = login(sdk);
        // is_reg is 1 on the first login and 0 on a repeat; after logout the next login counts as
        // a registration again.
        assertEquals(1, first.getInt("is_reg"));
        assertEquals(0, login(sdk).getInt("is_reg"));
        Answer logout = new Answer();
        sdk.logout(activity, logout);
        // Checked without await, so logout answers synchronously.
        assertNotNull(logout.success);
        JSONObject afterLogout = login(sdk);
        assertEquals(1, afterLogout.getInt("is_reg"));
        Answer exit = new Answer();
        sdk.exit(activity, exit);
        assertNotNull(exit.success);
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r-1");
        sdk.createRoleInfo(activity, role);
        sdk.upgradeRoleInfo(activity, role);

        List<String> reports = TouTiao.REPORTS.subList(3, TouTiao.REPORTS.size());
        // Expected sequence: regist before login for a new user, logout and exit with an empty
        // argument, and role maps in HashMap toString form.
        assertEquals(Arrays.asList("regist phone " + first.getString("uname"), "login talroto_login", "login talroto_login",
                "logout ", "regist phone " + afterLogout.getString("uname"), "login talroto_login", "exit ",
                "roleCreate {roleId=r-1}", "roleUpdate {roleId=r-1}"), reports);

        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Baseline view count; onResume must add the strip as the next view, and onPause must
        // remove it.
        int before = windows.getViews().size();
        sdk.onResume(activity);
        View strip = windows.getViews().get(before);
        WindowManager.LayoutParams layout = (WindowManager.LayoutParams) strip.getLayoutParams();
        assertEquals(Gravity.BOTTOM, layout.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, layout.width);
        sdk.onPause(activity);
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void aLoginTheServerDoesNotAnswerFailsWithoutReports() {
        // Assumes nothing listens on local port 1, so the connection is refused and requestServer
        // answers onFail(-1).
        GameSDKInterface sdk = create("http://127.0.0.1:1");
        int reports = TouTiao.REPORTS.size();
        Answer login = new Answer();
        sdk.login(activity, login);
        assertNull(login.await().success);
        assertEquals(Integer.valueOf(-1), login.failCode);
        // A login that fails at the server must add no regist or login reports.
        assertEquals(reports, TouTiao.REPORTS.size());
    }
}
