/*
 * Checks the push module under Robolectric. A custom message, a received notification and an
 * opened notification each reach the game as jpush_result JSON under aps: the message text goes in
 * androidmsg and the alert text in alert. Opening a notification starts another AppActivity, whose
 * destruction must leave Bridge joined to the running game. It also checks that alias and tag
 * calls reach the push client, and that onCountEvent attaches a key-value pair only when the key
 * is filled.
 */
package bridge.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import bridge.Bridge;
import bridge.Game;

import co.lanritec.platform.AppActivity;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {

    /**
     * Explicit to the app's package, so the app's own push receiver gets each broadcast.
     */
    private static Intent push(String action) {
        return new Intent("cn.jpush.android.intent." + action).setPackage("co.lanritec.platform");
    }

    @Test
    public void pushBroadcastsReachTheGame() throws Exception {
        AppActivity game = Game.start();
        game.sendBroadcast(push("MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "活动开始"));
        JSONObject aps = new JSONObject(Game.told("jpush_result")).getJSONObject("aps");
        assertEquals("活动开始", aps.getString("androidmsg"));
        // A custom message carries only androidmsg, with no alert key.
        assertFalse(aps.has("alert"));

        // Each clear makes the next Game.told read only the reply to the following broadcast.
        ShadowLog.clear();
        game.sendBroadcast(push("NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.ALERT", "新消息"));
        assertEquals("新消息", new JSONObject(Game.told("jpush_result")).getJSONObject("aps").getString("alert"));

        ShadowLog.clear();
        game.sendBroadcast(push("NOTIFICATION_OPENED").putExtra("cn.jpush.android.ALERT", "打开"));
        assertEquals("打开", new JSONObject(Game.told("jpush_result")).getJSONObject("aps").getString("alert"));
        // Opening a notification also launches AppActivity; the started intent is read from the
        // shadow application.
        Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        // The opened AppActivity stacks above the game; its closing leaves the game joined.
        ActivityController<AppActivity> above = Robolectric.buildActivity(AppActivity.class, opened);
        shadowOf(above.get()).setIsTaskRoot(false);
        // The second instance is finished and then destroyed; assertSame and one more broadcast
        // show that Bridge.activity still holds the first game afterwards.
        above.setup().get().finish();
        above.pause().stop().destroy();
        assertSame(game, Bridge.activity);
        ShadowLog.clear();
        game.sendBroadcast(push("NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.ALERT", "仍在"));
        assertEquals("仍在", new JSONObject(Game.told("jpush_result")).getJSONObject("aps").getString("alert"));

        ShadowLog.clear();
        // An unknown action produces only a Bridge log line naming it, and nothing is told to the
        // game.
        new MyReceiver().onReceive(game, new Intent("other.ACTION"));
        assertTrue(ShadowLog.getLogsForTag("Bridge").get(0).msg.contains("Unhandled intent - other.ACTION"));
        assertTrue(ShadowLog.getLogsForTag("JavaToJs").isEmpty());
    }

    @Test
    public void aliasAndTagRequestsReachThePushClient() {
        Game.start();
        // Both setters return "ok"; JPushInterface on the test classpath exposes the last alias
        // and tags as static fields.
        assertEquals("ok", jpush.setAlias("player42"));
        assertEquals("ok", jpush.setTags("vip"));
        assertEquals("player42", JPushInterface.alias);
        assertEquals(Collections.singleton("vip"), JPushInterface.tags);
        jpush.clearTags();
        jpush.clearAlias();
        assertTrue(JPushInterface.tags.isEmpty());
        assertNull(JPushInterface.alias);
    }

    @Test
    public void countEventKeepsOnlyAFilledKeyValue() {
        Game.start();
        JAnalyticsInterface.events.clear();
        Bridge.onCountEvent("login", "channel", "wx");
        // A key of a single space counts as unfilled, so the share event is recorded with empty
        // extras.
        Bridge.onCountEvent("share", " ", "wx");
        CountEvent login = JAnalyticsInterface.events.get(0);
        assertEquals("login", login.eventId);
        assertEquals(Collections.singletonMap("channel", "wx"), login.extra);
        assertTrue(JAnalyticsInterface.events.get(1).extra.isEmpty());
    }
}
