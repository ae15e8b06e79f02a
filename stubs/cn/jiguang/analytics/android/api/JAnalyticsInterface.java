// Stand-in for the JAnalytics SDK (not served by any registry): records the events it is given.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JAnalyticsInterface {
    public static boolean initialised = false;
    public static final List<CountEvent> events = new ArrayList<>();

    public static void init(Context context) {
        initialised = true;
    }

    public static void onEvent(Context context, CountEvent event) {
        events.add(event);
    }
}
