/*
 * Takes a launch message from an intent extra or a URI query and keeps the latest one in entryMsg.
 * If Bridge.activity shows the app is running, it passes the message straight to the JavaScript
 * side through JavaToJs. Otherwise it starts AppActivity with the message under the same extra
 * key. handleIntent always finishes the activity, so it never stays on screen.
 */
package co.lanritec.platform.jmapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bridge.Bridge;
import bridge.JavaToJs;

import co.lanritec.platform.AppActivity;

/**
 * Entry activity: passes the launch message to the running app, or starts AppActivity with it.
 */
public class JMEntryActivity extends Activity {

    /**
     * Holds the last message handleIntent saw. It starts empty and only a non-null message
     * overwrites it.
     */
    public static String entryMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The extra takes priority over the data URI. msgStr is null only when the extra is absent and
     * the URI has no query; for example, a URI with query a=1 gives "a=1". A null intent leaves
     * the empty string, which is still handled as a message.
     */
    public void handleIntent(Intent intent) {
        String msgStr = "";
        if (intent != null) {
            String temp = intent.getStringExtra("JM7bb28f75b27e4710");
            if(temp != null){
                msgStr = temp;
            } else {
                Uri uri = intent.getData();
                if (uri != null) {
                    msgStr = uri.getQuery();
                }
            }


        }
        if (msgStr != null) {
            entryMsg = msgStr;
            // 应用已启动 直接回调
            if (Bridge.activity != null) {

                JavaToJs.handlerJMEntryMsg(msgStr);

            } else {
                // 没有启动的话,启动应用
                Intent startIntent = new Intent(JMEntryActivity.this, AppActivity.class);
                // NEW_TASK with CLEAR_TOP brings AppActivity forward and clears any activities
                // above an existing instance. The message travels in the same extra key.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.putExtra("JM7bb28f75b27e4710",msgStr);
                JMEntryActivity.this.startActivity(startIntent);
            }
        } else {
            // With no message, the app is launched only if it is not running. A running app gets
            // no callback.
            if (Bridge.activity == null) {
                Intent startIntent = new Intent(JMEntryActivity.this, AppActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                JMEntryActivity.this.startActivity(startIntent);
            }
        }
        // This runs on every path, so the activity always closes after handling the intent.
        finish();
    }

}
