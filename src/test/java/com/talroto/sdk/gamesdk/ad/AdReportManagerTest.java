/*
 * Checks that AdReportManager loads an ad reporter from the application's ad channel and forwards
 * each report to it, using the TouTiao recorder to capture what arrives. The manager is a
 * process-wide singleton and the recorder keeps its reports and custom channel in static fields,
 * so setUp and tearDown reset all three to keep the tests independent. Each test builds an
 * Application with Answer.appWithAdChannel, passes it to initInApplication, sends reports, and
 * then compares the recorder's list or the channel id that comes back.
 */
package com.talroto.sdk.gamesdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talroto.sdk.Answer;
import com.talroto.sdk.ad.imp.TouTiao;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdReportManagerTest {

    /**
     * getInstance hands every test the same object, so state from one test would otherwise stay in
     * place for the next.
     */
    private final AdReportManager manager = AdReportManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Resets the static field named mReportImp before each test, so a reporter loaded by an
        // earlier test cannot receive this test's reports.
        Answer.clearStatic(AdReportManager.class, "mReportImp");
        // REPORTS is static and only ever grows, so it is emptied here and each test sees only its
        // own reports.
        TouTiao.REPORTS.clear();
    }

    @After
    public void tearDown() {
        // customChannel is static and only the channel-id test sets it; clearing it keeps later
        // tests on the null default.
        TouTiao.customChannel = null;
    }

    @Test
    public void theToutiaoChannelLoadsTheReporterThatGetsEveryReport() {
        Application app = Answer.appWithAdChannel("TouTiao");
        manager.initInApplication(app);
        manager.loginReport("talroto_login");
        manager.getOrderReport("o-1", 600);
        manager.exitGameReport();
        // The expected order is create and applicationCreate, both from initInApplication, then
        // one entry per report. No "init" entry is expected. Exit records an empty value, which
        // gives the trailing space in "exit ".
        assertEquals(Arrays.asList("create com.selvevel.vivo", "applicationCreate com.selvevel.vivo",
                "login talroto_login", "order o-1 600", "exit "), TouTiao.REPORTS);
    }

    @Test
    public void noOrAnotherAdChannelLoadsNothingAndSkipsReports() {
        // A null channel and an unrelated name must both leave no reporter loaded; login and
        // logout reports are then dropped without throwing.
        for (String channel : new String[]{null, "kuaishou"}) {
            manager.initInApplication(Answer.appWithAdChannel(channel));
            manager.loginReport("talroto_login");
            manager.logoutReport();
        }
        assertTrue(TouTiao.REPORTS.isEmpty());
    }

    @Test
    public void getchannelIdTakesTheReportersChannelOnlyWhenNotEmpty() {
        Application app = Answer.appWithAdChannel("toutiao");
        SDKDataConfig.putMDID(app, "md-1");
        // Before initInApplication no reporter exists, so the id falls back to the MDID stored
        // just above.
        assertEquals("md-1", manager.getchannelId(app));
        manager.initInApplication(app);
        assertEquals("md-1", manager.getchannelId(app));
        // Both a null and an empty reporter channel fall back to the MDID. Only the final
        // non-empty "tt-5" wins, which also shows that the lowercase "toutiao" loaded the
        // reporter.
        TouTiao.customChannel = "";
        assertEquals("md-1", manager.getchannelId(app));
        TouTiao.customChannel = "tt-5";
        assertEquals("tt-5", manager.getchannelId(app));
    }
}
