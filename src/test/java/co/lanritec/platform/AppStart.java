package co.lanritec.platform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host here, Robolectric (not part of the test run): AppActivity goes
 * through create, start, resume and pause, and the bridge's log and what the game was told
 * through JavaToJs are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).create().start().resume().pause();
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Bridge") || item.tag.equals("JavaToJs")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
