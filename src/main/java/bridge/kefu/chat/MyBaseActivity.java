package bridge.kefu.chat;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the customer-service screens: width is the screen width in pixels.
 */
public class MyBaseActivity extends Activity {
	protected int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
	}
}
