// Stand-in for the customer-service SDK (not served by any registry): tagged logging.
package com.moor.imkf.utils;

import android.util.Log;

public class LogUtils {

    public static void aTag(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
