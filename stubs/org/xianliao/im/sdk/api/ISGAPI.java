// Stand-in for the XianLiao SDK (not served by any registry): the app's API handle.
package org.xianliao.im.sdk.api;

import android.content.Intent;

public interface ISGAPI {
    /** Turns a callback intent from XianLiao into a response for the handler; false if it holds none. */
    boolean handleIntent(Intent intent, ISGAPIEventHandler handler);
}
