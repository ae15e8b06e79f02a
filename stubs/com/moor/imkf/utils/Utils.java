// Stand-in for the customer-service SDK (not served by any registry): keeps the app's context.
package com.moor.imkf.utils;

import android.app.Application;

public class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }
}
