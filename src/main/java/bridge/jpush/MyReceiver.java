/*
 * Broadcast receiver that dispatches JPush intents by action string. Registration, rich-push
 * callbacks and connection changes are only logged. Custom messages, received notifications and
 * opened notifications are passed to jpush.onReceive, which forwards them to JS. Opening a
 * notification also brings up AppActivity. Any exception anywhere in onReceive is caught and
 * ignored, so a failing bundle read or JSON build ends handling of that intent.
 */
package bridge.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import bridge.Bridge;

import co.lanritec.platform.AppActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Used only by the Log calls in printBundle.
     */
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) 
    {
       try
       {

    		// getExtras returns null for an intent without extras; any branch that reads the
    		// bundle then throws, and the outer catch absorbs it.
    		Bundle bundle = intent.getExtras();

    		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
	           	String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
	        	Bridge.LogD("[MyReceiver] 接收Registration Id : " + regId);
	        } 
    		else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
	        	Bridge.LogD("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // jpush.onReceive can throw JSONException, which also ends in the outer catch.
                jpush.onReceive(bundle);
	        } 
	        else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
	        	Bridge.LogD("[MyReceiver] 接收到推送下来的通知");
	            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
	            Bridge.LogD("[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                jpush.onReceive(bundle);
	        } 
	        else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
	        	Bridge.LogD("[MyReceiver] 用户点击打开了通知");
	        	jpush.onReceive(bundle);
                try
                {
                    // First tries the bridge's activity, which needs no extra flags; if that
                    // throws, for example because Bridge.activity is null, the fallback below is
                    // used.
                    Intent openintent = new Intent(context, AppActivity.class);
                    Bridge.activity.startActivity(openintent);

                }catch (Exception e){
                    e.printStackTrace();
                    // Starting from a receiver context requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
                    // closes activities above an existing AppActivity in that task.
                    Intent launch = new Intent(context, AppActivity.class);
                    launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launch);
                }
	        } 
	        else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
	        	Bridge.LogD("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
	        } 
	        else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
	        	// Defaults to false when the extra is absent.
	        	boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
	        	Bridge.LogD("[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} 
			else 
			{
				// Any other action is logged and otherwise ignored.
				Bridge.LogD("[MyReceiver] Unhandled intent - " + intent.getAction());
	        }
        }
        catch(Exception e)
        {	
        	
        }
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "\nkey:..., value:..." line per extra. NOTIFICATION_ID is read as an int and
		// CONNECTION_CHANGE as a boolean, because Bundle.getString returns null for non-string
		// values. EXTRA expands to one line per JSON field; for example, {"a":"1"} gives
		// "key:cn.jpush.android.EXTRA, value: [a - 1]". An empty EXTRA is skipped, and invalid
		// JSON adds nothing for it.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
