/*
 * Sends one JAnalytics count event with the given id, attaching a single key/value attribute only
 * when both are non-empty after trimming; a key of " ", for example, sends the event bare.
 */
package bridge.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * @ClassName: StatisticsUtil
 * @Description: sdk 统计计数事件
 */
public class StatisticsUtil {
    // onCountEvent(context, "唯一的事件Id", "事件key", "事件value")
    public static void onCountEvent(Context context, String eventId, String key, String value) {
        CountEvent event = new CountEvent(eventId);
        // 如果需要添加属性, 必须保证key, value 不为空
        if (!TextUtils.isEmpty(key) &&
                !TextUtils.isEmpty(value) &&
                !TextUtils.isEmpty(key.trim()) &&
                !TextUtils.isEmpty(value.trim())) {
            event.addKeyValue(key, value);
        }
        // The event is sent in every case. A null key or value counts as empty, and the
        // short-circuit check stops trim() from being called on it.
        JAnalyticsInterface.onEvent(context, event);
    }

}
