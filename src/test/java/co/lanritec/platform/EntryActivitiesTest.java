/*
 * Tests the two entry activities that receive calls from outside the game. SGEntryActivity takes
 * XianLiao results from _xl_ extras, and JMEntryActivity takes a deep-link message either as an
 * extra or as a VIEW uri. While Bridge.activity is set, each payload must go straight to the game.
 * With Bridge.activity null, they must instead start AppActivity with the payload in its intent
 * and keep it readable through Bridge. The XianLiao login exchange runs against a loopback server
 * whose URLs replace GameConstants' token and user-info addresses.
 */
package co.lanritec.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import bridge.Bridge;
import bridge.Game;
import bridge.GameConstants;

import co.lanritec.platform.jmapi.JMEntryActivity;
import co.lanritec.platform.sgapi.SGEntryActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EntryActivitiesTest {

    /**
     * The tests use type 10002 with login fields and 10003 with room fields.
     */
    private static Intent xianLiao(int type, int errCode) {
        return new Intent().putExtra("_xl_type", type).putExtra("_xl_errCode", errCode);
    }

    /**
     * Each call pops one started-activity intent, or null when none is left. The tests call it
     * once to discard anything queued earlier, then once to read the intent they expect.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void xianLiaoLoginCodeBringsUserInfoAndCancelIsReported() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // /token answers access token XT and every other path answers the profile, so the
            // login must ask for the token and then the user info to get nickname 闲聊玩家.
            byte[] body = (exchange.getRequestURI().getPath().equals("/token")
                    ? "{\"err_code\":0,\"data\":{\"access_token\":\"XT\"}}"
                    : "{\"err_code\":0,\"data\":{\"openId\":\"xo\",\"nickName\":\"闲聊玩家\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Both GameConstants URLs point at the loopback server, keeping the exchange off the
        // network.
        GameConstants.XianLiao_tokenUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
        GameConstants.XianLiao_userInfoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/user";
        Game.start();
        Robolectric.buildActivity(SGEntryActivity.class, xianLiao(10002, 0).putExtra("_xl_code", "c0de")).create();
        // The result is read before the server stops and asserted after, so a failing assertion
        // does not leave the server running.
        String info = Game.told("XianLiao_loginRecv");
        server.stop(0);
        assertEquals("闲聊玩家", new JSONObject(info).getJSONObject("data").getString("nickName"));

        ShadowLog.clear();
        // errCode -2 with no code must reach the game as the cancel error JSON.
        Robolectric.buildActivity(SGEntryActivity.class, xianLiao(10002, -2)).create();
        assertEquals(Bridge.errorJson("cancel"), Game.told("XianLiao_loginRecv"));
    }

    @Test
    public void xianLiaoRoomGoesToTheRunningGameOrStartsIt() throws Exception {
        Game.start();
        Intent room = xianLiao(10003, 0).putExtra("_xl_roomToken", "tok").putExtra("_xl_roomId", "8848").putExtra("_xl_openId", "xo");
        Robolectric.buildActivity(SGEntryActivity.class, room).create();
        assertEquals("8848", new JSONObject(Game.told("handlerXianLiaoGameFrame")).getString("roomId"));

        // With no game activity set, the room must be carried into a newly started AppActivity.
        Bridge.activity = null;
        // Discards any intent queued earlier, so the next call sees only this launch.
        nextStarted();
        // putExtra replaces roomId on the same intent, so 9527 tells this launch apart from the
        // first.
        Robolectric.buildActivity(SGEntryActivity.class, room.putExtra("_xl_roomId", "9527")).create();
        Intent started = nextStarted();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9527", started.getStringExtra("roomId"));
        // The room token must stay readable through Bridge.getXlParam() for the game that starts.
        assertEquals("tok", new JSONObject(Bridge.getXlParam()).getString("roomToken"));
    }

    @Test
    public void deepLinkMessageGoesToTheRunningGameOrStartsIt() throws Exception {
        Game.start();
        // The message arrives in the JM7bb28f75b27e4710 extra and must reach the game as it is.
        Robolectric.buildActivity(JMEntryActivity.class, new Intent().putExtra("JM7bb28f75b27e4710", "room=1")).create();
        assertEquals("room=1", Game.told("handlerJMEntryMsg"));

        Bridge.activity = null;
        nextStarted();
        // The link's query, room=2, must become both the started intent's extra and
        // Bridge.getEntryMsg().
        Robolectric.buildActivity(JMEntryActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lanritec://open?room=2"))).create();
        Intent started = nextStarted();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("room=2", started.getStringExtra("JM7bb28f75b27e4710"));
        assertEquals("room=2", Bridge.getEntryMsg());
        // Only one activity may be started for the link.
        assertNull(nextStarted());
    }
}
