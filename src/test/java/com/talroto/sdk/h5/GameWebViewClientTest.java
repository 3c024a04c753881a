/*
 * Tests GameWebViewClient.shouldInterceptRequest(pageUrl, requestUrl), which either answers a
 * request from the game page out of local assets, or fetches it and rewrites configured fields, or
 * returns null so the WebView loads it normally. It also tests that onPageFinished broadcasts a
 * page-finished action. Local HttpServer and HttpsServer instances on fixed ports 18080 and 18443
 * act as remote hosts, so those ports must be free while the fetch tests run. Each test gets a
 * fresh client built on its own activity and a GameDifCompatibleImp.
 */
package com.talroto.sdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talroto.sdk.msdk.utils.AssetsUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewClientTest {

    /**
     * The page URL passed as the first argument; its query string can switch local serving off, as
     * the canLoadLocal=0 case shows.
     */
    private static final String ENTRY = "https://game.example.com/index.html";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GameWebViewClient client = new GameWebViewClient(activity, new GameDifCompatibleImp(activity));

    /**
     * Reads the whole intercepted stream as text so bodies can be compared exactly, trailing
     * newlines included.
     */
    private static String body(ResourceResponse response) throws Exception {
        return AssetsUtil.readText(response.inputStream);
    }

    @Test
    public void aConfiguredPlainPathIsServedFromAssetsWithItsMimeType() throws Exception {
        // The "?v=2" query must not stop the path from matching. A plain path gets
        // "text/javascript" plus a wildcard CORS header, and its body comes from the asset
        // res/main.js.
        ResourceResponse response = client.shouldInterceptRequest(ENTRY, "res/main.js?v=2");
        assertEquals("text/javascript", response.contentType);
        assertEquals("*", response.responseHeaders.get("Access-Control-Allow-Origin"));
        assertEquals("var source = \"local\";\n", body(response));
    }

    @Test
    public void aPathMatchedInsideTheUrlTakesContentTypeJsonElseTheBuiltInList() throws Exception {
        // A full URL on another host still matches because res/main.js appears inside it; its type
        // then comes from contentTypeJson as application/javascript.
        String cdnUrl = "https://cdn.example.com/res/main.js";
        assertEquals("application/javascript", client.shouldInterceptRequest(ENTRY, cdnUrl).contentType);

        // The private contentTypeJson field is nulled by reflection to force the fallback to the
        // built-in MIME list. That list maps the same .js file to application/x-javascript while
        // the body still comes from assets.
        java.lang.reflect.Field contentTypes = GameWebViewClient.class.getDeclaredField("contentTypeJson");
        contentTypes.setAccessible(true);
        contentTypes.set(client, null);
        ResourceResponse builtIn = client.shouldInterceptRequest(ENTRY, cdnUrl);
        assertEquals("application/x-javascript", builtIn.contentType);
        assertEquals("var source = \"local\";\n", body(builtIn));
    }

    @Test
    public void canLoadLocalZeroOrNoMatchServesNothing() {
        // canLoadLocal=0 on the page URL turns local serving off even for a matching path, and
        // res/other.js has no entry, so both return null.
        assertNull(client.shouldInterceptRequest(ENTRY + "?canLoadLocal=0", "res/main.js"));
        assertNull(client.shouldInterceptRequest(ENTRY, "res/other.js"));
    }

    @Test
    public void aConfiguredObjectFetchesTheFileAndRewritesItsFields() throws Exception {
        // One PKCS12 store from the test resources serves as the server's key material and also as
        // the client's trust store, so the client accepts the test certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/h5-https.jks")) {
            keys.load(in, "h5-test-pass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "h5-test-pass".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // The port is fixed at 18443 and must match the request URL below.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 18443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/h5/role.json", exchange -> {
            // The server sends lv "3" over two lines. The expected body has lv "9" and a newline
            // after the last line too, so the rewritten text is expected to come back line by
            // line, with each line ending in "\n".
            byte[] role = "{\"lv\":\"3\",\n\"name\":\"hero\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, role.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(role);
            }
        });
        server.start();
        // The process-wide default factory is swapped so the client's HTTPS fetch trusts the test
        // certificate. The finally block restores the platform factory so later tests are not
        // affected.
        SSLSocketFactory platformTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            ResourceResponse response = client.shouldInterceptRequest(ENTRY, "https://127.0.0.1:18443/h5/role.json?t=1");
            assertEquals("application/json", response.contentType);
            assertEquals("{\"lv\":\"9\",\n\"name\":\"hero\"}\n", body(response));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platformTls);
            server.stop(0);
        }
    }

    @Test
    public void aPlainHttpFetchKeepsLinesAndOtherFieldsAndAFailedFetchServesNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // Only the top-level lv that follows "name":"hero" is expected to change to "9". The
        // nested pet.lv, gold and the leading comment line stay as sent. The script already ends
        // in a newline, so no newline is added.
        String script = "// role\nvar role = {\"pet\":{\"lv\":\"3\"},\"name\":\"hero\",\"lv\":\"3\",\"gold\":\"5\"};\n";
        server.createContext("/h5/", exchange -> {
            byte[] body = script.getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/h5/role.js");
            // Any path under /h5/ other than role.js gets a 404 with length -1, which tells
            // HttpServer there is no body. A failed fetch must then give null.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? body : new byte[0]);
            }
        });
        server.start();
        try {
            ResourceResponse response = client.shouldInterceptRequest(ENTRY, "http://127.0.0.1:18080/h5/role.js");
            assertEquals(script.replace("\"hero\",\"lv\":\"3\"", "\"hero\",\"lv\":\"9\""), body(response));
            assertNull(client.shouldInterceptRequest(ENTRY, "http://127.0.0.1:18080/h5/missing.js"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFinishedPageIsBroadcastExceptAboutBlank() {
        // "about:blank" must send no broadcast. The real page must send exactly one, with
        // PAGE_FINISH_ACTION, which Robolectric's shadow application records.
        WebView webView = new WebView(activity);
        client.onPageFinished(webView, "about:blank");
        client.onPageFinished(webView, ENTRY);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals(GameWebViewClient.PAGE_FINISH_ACTION, broadcasts.get(0).getAction());
    }
}
