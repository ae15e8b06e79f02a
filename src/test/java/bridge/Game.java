package bridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.lanritec.platform.AppActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Test helper: a running game, and what it was told through JavaToJs. */
public class Game {

    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The argument of the first script JavaToJs.name(...) the game was told, waiting up to 10 s; null if none. */
    public static String told(String name) throws Exception {
        String prefix = "JavaToJs." + name + "(";
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavaToJs")) {
                if (item.msg.startsWith(prefix)) {
                    return new JSONArray("[" + item.msg.substring(prefix.length(), item.msg.length() - 1) + "]").getString(0);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
