/*
 * Hosts the Cocos2d-x game and passes each Android lifecycle, intent and activity-result callback
 * to the static Bridge class. onCreate starts X5 web-core setup asynchronously and keeps the
 * screen on. It calls Bridge.init only for the task's root instance. When the X5 callback fires,
 * it records its outcome in Bridge.isInitX5. Every relay except onDestroy runs after the
 * framework's own handling.
 */
package co.lanritec.platform;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import bridge.Bridge;

import com.tencent.smtt.sdk.QbSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the X5 core be downloaded over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        // onViewInitFinished reports through b whether X5 view setup succeeded, and that flag is
        // copied into Bridge.isInitX5.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Bridge.LogD(" onViewInitFinished is " + b);
                Bridge.isInitX5 = b;
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A non-root instance still does the X5 and window setup above, but it returns before
        // Bridge.init. Bridge is therefore initialised only from the activity at the root of its
        // task.
        if (!isTaskRoot()) {
            return;
        }
        Bridge.init(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bridge.onStart();
    }

    @Override
    @TargetApi(3)
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        // Bridge is torn down before the framework's onDestroy. The other callbacks call super
        // first.
        Bridge.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bridge.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bridge.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Bridge.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that later getIntent calls return this intent instead of the
        // original launch intent.
        setIntent(intent);
        super.onNewIntent(intent);
        Bridge.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bridge.onActivityResult(requestCode, resultCode, data);
    }
}
