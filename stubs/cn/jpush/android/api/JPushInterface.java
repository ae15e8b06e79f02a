// Stand-in for the JPush client SDK (not served by any registry): it keeps the alias and tags the
// app sets, by sequence number, and on init sends the app the REGISTRATION broadcast with an id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class JPushInterface {
    public static String registrationId = null;
    public static String alias = null;
    public static final Set<String> tags = new TreeSet<>();
    /** What each sequence number asked for, in order. */
    public static final Map<Integer, String> requests = new LinkedHashMap<>();
    public static boolean resumed = false;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
        context.sendBroadcast(intent);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        requests.put(sequence, "setAlias " + newAlias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        requests.put(sequence, "deleteAlias");
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        requests.put(sequence, "setTags " + newTags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
        requests.put(sequence, "cleanTags");
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }
}
