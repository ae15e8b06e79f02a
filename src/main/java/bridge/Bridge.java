package bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import bridge.baidu.BGLocation;
import bridge.chaojidun.ChaoJiDun;
import bridge.jpush.StatisticsUtil;
import bridge.jpush.jpush;
import bridge.kefu.ConstantUtil;
import bridge.taijidun.TaiJiDun;
import bridge.utils.DownloadManager;
import bridge.wx.weixin;
import bridge.xianliao.XianLiao;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import co.lanritec.platform.jmapi.JMEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the game activity to every module and holds the entries the game's scripts call by
 * reflection where a module's own method takes what reflection cannot pass.
 */
public class Bridge {
	private static final String TAG = "Bridge";

	/** The running game activity; null while no game runs. */
	public static Activity activity = null;
	/** Whether the X5 web view core initialised. */
	public static boolean isInitX5 = false;

	public static void init(Activity act) {
		activity = act;
		weixin.initActivity(act);
		XianLiao.initActivity(act);
		jpush.initActivity(act);
		jpush.init();
		JAnalyticsInterface.init(act);
		BGLocation.initActivity(act);
		BGLocation.init();
		ChaoJiDun.init();
		TaiJiDun.init();
	}

	public static void onStart() {
	}

	public static void onResume(Activity act) {
		jpush.onResume(act);
		ConstantUtil.getInstance().initKFService();
	}

	public static void onPause(Activity act) {
		jpush.onPause(act);
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Ends the game for the bridge only when the game activity itself is ending, not another AppActivity above it. */
	public static void onDestroy() {
		if (activity != null && activity.isFinishing()) {
			activity = null;
		}
	}

	public static void LogD(String msg) {
		Log.d(TAG, msg);
	}

	public static void LogI(String msg) {
		Log.i(TAG, msg);
	}

	public static void LogE(String msg) {
		Log.e(TAG, msg);
	}

	/** A JSON object text holding the reason under "error". */
	public static String errorJson(String reason) {
		JSONObject o = new JSONObject();
		try {
			o.put("error", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/** The body of a GET, decoded as ISO-8859-1; "" on any failure. */
	public static String httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] block = new byte[4096];
			int length;
			while ((length = is.read(block)) != -1) {
				out.write(block, 0, length);
			}
			is.close();
			return out.toString("ISO-8859-1");
		} catch (Exception e) {
			LogE("httpGet failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// Entries for the game's scripts, which pass only String, int, float and boolean.
	public static String wxShare(String param) throws JSONException { return weixin.share(new JSONObject(param)); }

	public static String wxPay(String param) throws JSONException { return weixin.pay(new JSONObject(param)); }

	public static void locationInit(String param) throws JSONException { BGLocation.init(new JSONObject(param)); }

	public static void onCountEvent(String eventId, String key, String value) { StatisticsUtil.onCountEvent(activity, eventId, key, value); }

	public static String getEntryMsg() { return JMEntryActivity.entryMsg; }

	public static String getXlParam() { return XianLiao.xlParam; }

	/** Downloads url to storagePath, or to the default path when it is empty. */
	public static void download(String url, String storagePath) {
		new DownloadManager(activity, url, storagePath.isEmpty() ? null : storagePath, new DownloadManager.DownloadManagerHandler() {
			@Override
			public void onProgressUpdate(Double... values) {
				JavaToJs.download_progress(String.valueOf(values[0]));
			}

			@Override
			public void onPostExecute(File file) {
				JavaToJs.download_finished(file == null ? "" : file.getPath());
			}
		});
	}
}
