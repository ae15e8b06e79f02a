// Stand-in for the Cocos2d-x script engine's bridge: it logs each script it is given (tag
// "JavaToJs"), so a run shows what the game was told.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        Log.i("JavaToJs", script);
        return 0;
    }
}
