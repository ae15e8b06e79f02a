/*
 * Exposes JPush through static calls for the bridge. initActivity must run first, because init and
 * the alias/tag calls pass the stored activity to JPushInterface. Each alias/tag call takes a
 * fresh sequence number and returns "ok" at once, without waiting for the result. onReceive,
 * called by MyReceiver, repacks a push bundle into nested JSON and sends it through
 * JavaToJs.jpush_result.
 */
package bridge.jpush;

import android.app.Activity;
import android.os.Bundle;

import bridge.Bridge;
import bridge.JavaToJs;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class jpush {
	private static Activity m_activity;
    /**
     * Pre-incremented, so the first call gets 1; it is shared by all alias and tag calls, so each
     * one gets a distinct number.
     */
    private static int seq = 0;
    public static void initActivity(Activity activity)
    {
      m_activity=activity;
    }

    public static void init()
    {
    	JPushInterface.setDebugMode(false);
        JPushInterface.init(m_activity);
    }
    private static int getseq() {
        return ++seq;
    }
    
    public static String setAlias(String alias)
    {
    	JPushInterface.setAlias(m_activity,getseq(), alias);
    	return "ok";
    }
    
    
    public static String setTags(String  tag)
    {
    	Set<String> tags = new HashSet<String>();
    	// The set holds only the one given tag.
    	tags.add(tag);
    	JPushInterface.setTags(m_activity,getseq(), tags);
    	return "ok";
    }
    
    public static String clearTags()
    {
    	JPushInterface.cleanTags(m_activity,getseq());
    	return "ok";
    }
    
    public static String clearAlias()
    {
    	JPushInterface.deleteAlias(m_activity,getseq());
    	return "ok";
    }

    public static void onResume(Activity activity){JPushInterface.onResume(activity);}
    public static void onPause(Activity activity){JPushInterface.onPause(activity);}

    public static void onReceive(Bundle bundle) throws JSONException {

        JSONObject jsonpackage = new JSONObject();
        // Missing keys give 0 here and null for the strings below. Null strings are dropped from
        // the JSON, so a custom message "hi" with no alert yields aps
        // {"sound":"default","badge":0,"androidmsg":"hi"} and _j_uid 0.
        int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        String alert = bundle.getString("cn.jpush.android.ALERT");
        String androidmsg = bundle.getString("cn.jpush.android.MESSAGE");
        String msgid=bundle.getString("cn.jpush.android.MSG_ID");
        jsonpackage.put("_j_msgid",msgid);
        jsonpackage.put("_j_uid",notificationId);
        // _j_business, sound and badge are constants, identical for every push.
        jsonpackage.put("_j_business",1);
        JSONObject aps = new JSONObject();
        aps.put("sound", "default");
        aps.put("badge", 0);
        aps.put("alert",alert);
        aps.put("androidmsg",androidmsg);
        jsonpackage.put("aps",aps);

		Bridge.LogI("[jpush] 接收到推送下来数据 " + aps);
        JavaToJs.jpush_result(jsonpackage.toString());
    }
}
