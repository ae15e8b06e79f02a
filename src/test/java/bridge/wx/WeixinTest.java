/*
 * Tests the WeChat bridge end to end inside Robolectric. A static URL handler factory sends every
 * https request to a loopback HttpServer, and each setUp publishes that server's port in the
 * wx.port system property. The server answers /sns/userinfo with a profile, /icon.png with an 8x8
 * bitmap, any query containing =bad with a WeChat error, and anything else with tokens. Replies
 * from WeChat are fed in by creating WXEntryActivity with an intent that carries the response
 * bundle and the SDK's message extras. Outgoing requests are read back as the activities the
 * application was asked to start.
 */
package bridge.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import bridge.Bridge;
import bridge.Game;

import co.lanritec.platform.AppActivity;
import co.lanritec.platform.wxapi.WXEntryActivity;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
    private HttpServer server;
    private AppActivity game;

    static {
        // WeChat's fixed https addresses go to the loopback server of the running test.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new URL("http", "127.0.0.1", Integer.getInteger("wx.port", 1), u.getFile()).openConnection();
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // String.valueOf turns a missing query into "null", so contains works on requests that
            // have no query.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            // The path is checked first, so /sns/userinfo gets the profile whatever its query
            // holds; otherwise a query holding =bad, such as code=bad or refresh_token=bad, gets
            // errcode 40029, and every other request gets access token AT, openid OID and refresh
            // token RT.
            String body = path.equals("/sns/userinfo") ? "{\"openid\":\"OID\",\"nickname\":\"玩家\"}"
                    : query.contains("=bad") ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
                    : "{\"access_token\":\"AT\",\"openid\":\"OID\",\"refresh_token\":\"RT\"}";
            // The icon bytes come from the bridge's own weixin.bmpToByteArray on a blank bitmap,
            // so the share test has a non-empty image to fetch.
            byte[] bytes = path.equals("/icon.png") ? weixin.bmpToByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), true)
                    : body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Each test gets a new port, and the handler factory above reads it from this property on
        // every connection.
        System.setProperty("wx.port", String.valueOf(server.getAddress().getPort()));
        game = Game.start();
        weixin.replaceWXConfig("wx" + System.nanoTime(), "secret");
        // Registering a com.tencent.mm package makes WeChat look installed, which checkInstalled
        // is later expected to confirm; AppActivityTest, without this step, gets not install.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        // Clears what setup logged, so that checks only see what the test itself triggers.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the intent WeChat would send back: the response's own bundle, the token key, the
     * message content, the SDK version and the sending package. The _mmessage_checksum extra is
     * filled from com.tencent.mm.opensdk.channel.a.a.a over that same content, version and
     * package.
     */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx0123456789abcdef";
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000D41)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D41, "com.tencent.mm"));
    }

    /**
     * Only create() is run, so the response handling must complete within the activity's creation
     * for the checks that follow.
     */
    private static void callback(BaseResp resp) {
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create();
    }

    /**
     * errCode 0 with a code stands for a granted login; the code's text steers the loopback
     * server, where bad yields the error answer.
     */
    private static SendAuth.Resp login(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void loginCodeBringsUserInfoAndSavesRefreshToken() throws Exception {
        // Code good gets tokens AT and RT, then the profile. Nickname 玩家 must reach wx_loginRecv
        // and RT must reach wx_saveRefreshToken.
        callback(login(0, "good"));
        assertEquals("玩家", new JSONObject(Game.told("wx_loginRecv")).getString("nickname"));
        assertEquals("RT", Game.told("wx_saveRefreshToken"));
    }

    @Test
    public void loginFailuresReachTheGameAsErrors() throws Exception {
        // -4 is BaseResp.ErrCode.ERR_AUTH_DENIED, which must reach the game as the defeated error
        // without any request.
        callback(login(-4, null));
        assertEquals(Bridge.errorJson("defeated"), Game.told("wx_loginRecv"));
        ShadowLog.clear();
        // Code bad puts =bad in the token query, so the server answers errcode 40029. The error
        // names access_token, and the empty string shows that no refresh token was saved.
        callback(login(0, "bad"));
        assertEquals(Bridge.errorJson("defeated:access_token"), Game.told("wx_loginRecv"));
        assertEquals("", Game.told("wx_saveRefreshToken"));
    }

    @Test
    public void shareResultReachesTheGame() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // -2 is BaseResp.ErrCode.ERR_USER_CANCEL.
        resp.errCode = -2;
        callback(resp);
        assertEquals("cancel", Game.told("wx_shareRecv"));
    }

    @Test
    public void refreshTokenBringsUserInfoOrFails() throws Exception {
        // RT gets the token answer and then the profile, whose openid OID is checked. With bad,
        // the query holds =bad and the error names refresh_token.
        weixin.refreshAccessToken("RT");
        assertEquals("OID", new JSONObject(Game.told("wx_loginRecv")).getString("openid"));
        ShadowLog.clear();
        weixin.refreshAccessToken("bad");
        assertEquals(Bridge.errorJson("defeated:refresh_token"), Game.told("wx_loginRecv"));
    }

    @Test
    public void shareChecksSetUpAndParameters() throws Exception {
        // A friend share carrying only its type is expected to give param error.
        assertEquals("param error", Bridge.wxShare("{\"type\":\"friend\"}"));
        assertEquals("ok", Bridge.wxShare("{\"type\":\"circle\",\"text\":\"来玩\"}"));
        Intent sent = shadowOf(game.getApplication()).getNextStartedActivity();
        // A circle share must target the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The icon URL is plain http to the loopback port, so it bypasses the https redirect and
        // is fetched directly.
        String page = "{\"type\":\"friend\",\"url\":\"https://game.example/room\",\"title\":\"t\",\"content\":\"c\","
                + "\"icon\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png\"}";
        assertEquals("ok", Bridge.wxShare(page));
        sent = shadowOf(game.getApplication()).getNextStartedActivity();
        // The downloaded icon must end up as non-empty thumbnail bytes in the request intent.
        assertTrue(sent.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        // With wx_api cleared, a share that would otherwise be valid must answer not init.
        weixin.wx_api = null;
        assertEquals("not init", Bridge.wxShare("{\"type\":\"friend\",\"text\":\"来玩\"}"));
    }

    @Test
    public void payAndLoginRequestsGoToWeChat() throws Exception {
        assertTrue(weixin.checkInstalled());
        assertEquals("ok", Bridge.wxPay("{\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}"));
        // WeChat's pay channel needs the real app; the request as built is logged.
        assertTrue(ShadowLog.getLogsForTag("Bridge").stream().anyMatch(l -> l.msg.contains("partnerId->1900000109 prepayId->wx2014")));
        // openWX is expected to answer fail even though the package is registered.
        assertEquals("fail", weixin.openWX());
        assertEquals("ok", weixin.login());
        // The login request must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", shadowOf(game.getApplication()).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
    }
}
