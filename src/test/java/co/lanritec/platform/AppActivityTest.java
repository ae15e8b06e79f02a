/*
 * Builds AppActivity with Robolectric's full setup and checks what its start brings together.
 * Bridge.activity must point at the activity, and the window must keep the screen on. The content
 * view's first child must be the Cocos2d-x GL surface. The JPush registration id must reach the
 * Bridge log, push must be resumed and analytics initialised, and location must answer an empty
 * JSON object. After finish, pause, stop and destroy, Bridge.activity must be null again.
 */
package co.lanritec.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import bridge.Bridge;
import bridge.baidu.BGLocation;
import bridge.wx.weixin;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startJoinsEveryModuleAndDestroyEndsTheGame() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertSame(activity, Bridge.activity);
        // A bitwise test, since other window flags may be set as well.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The push client registered and its broadcast reached MyReceiver; analytics and location
        // are set up, and WeChat can be configured with the game activity.
        assertTrue(ShadowLog.getLogsForTag("Bridge").stream()
                .anyMatch(l -> l.msg.contains("Registration Id : " + JPushInterface.registrationId)));
        assertTrue(JPushInterface.resumed);
        assertTrue(JAnalyticsInterface.initialised);
        assertEquals("{}", BGLocation.getLocation());
        // No com.tencent.mm package is installed in this test, so login is expected to report not
        // install even after configuration.
        weixin.replaceWXConfig("wx0123456789abcdef", "secret");
        assertEquals("not install", weixin.login());

        activity.finish();
        controller.pause().stop().destroy();
        assertNull(Bridge.activity);
    }
}
