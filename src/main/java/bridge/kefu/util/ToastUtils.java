/*
 * Shows a short string-resource toast using Bridge.activity as its context.
 */
package bridge.kefu.util;

import android.widget.Toast;

import bridge.Bridge;

public class ToastUtils {

	public static void showShort(int resId) {
		Toast.makeText(Bridge.activity, resId, Toast.LENGTH_SHORT).show();
	}
}
