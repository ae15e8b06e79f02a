/*
 * Gives the Java modules one way to answer the game's scripts. Each public method forwards its own
 * name and a single string to call, so a script handler of the same name receives that string.
 * Callers may be on any thread; XianLiao's login calls from a worker. call reads Bridge.activity
 * at the moment of the call and hands the finished script to the GL thread.
 */
package bridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Answers the game's scripts: each method evaluates JavaToJs.<name>("<arg>") in the script engine
 * on the GL thread of the running game. Dropped while no game runs.
 */
public class JavaToJs {

	private static void call(String name, String arg) {
		// The instanceof test also covers null, so a call made after Bridge.onDestroy cleared the
		// activity logs a line and returns instead of throwing.
		if (!(Bridge.activity instanceof Cocos2dxActivity)) {
			Bridge.LogD("no game running, dropped JavaToJs." + name);
			return;
		}
		// JSONObject.quote escapes quotes, backslashes and control characters and wraps the text
		// in double quotes, so any string, JSON included, reaches the script as one literal: for
		// arg a"b the script is JavaToJs.name("a\"b").
		final String script = "JavaToJs." + name + "(" + JSONObject.quote(arg) + ")";
		((Cocos2dxActivity) Bridge.activity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Runs later on the GL thread, where the script engine is driven; the caller does
				// not wait for it.
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}

	/**
	 * Each name literal must match a function on the script side's JavaToJs object, or the
	 * evaluated call finds nothing to run.
	 */
	public static void wx_loginRecv(String info) { call("wx_loginRecv", info); }

	public static void wx_shareRecv(String result) { call("wx_shareRecv", result); }

	public static void wx_saveRefreshToken(String token) { call("wx_saveRefreshToken", token); }

	public static void showLoading(String tag) { call("showLoading", tag); }

	public static void hideLoading(String tag) { call("hideLoading", tag); }

	public static void handlerJMEntryMsg(String msg) { call("handlerJMEntryMsg", msg); }

	public static void XianLiao_shareRecv(String result) { call("XianLiao_shareRecv", result); }

	public static void XianLiao_loginRecv(String info) { call("XianLiao_loginRecv", info); }

	public static void handlerXianLiaoGameFrame(String room) { call("handlerXianLiaoGameFrame", room); }

	public static void jpush_result(String aps) { call("jpush_result", aps); }

	public static void ChaoJiDun_updateServerPort(String result) { call("ChaoJiDun_updateServerPort", result); }

	public static void TaiJiDun_updateServerIp(String result) { call("TaiJiDun_updateServerIp", result); }

	public static void kf_MsgUnReadCount(String count) { call("kf_MsgUnReadCount", count); }

	public static void download_progress(String percent) { call("download_progress", percent); }

	public static void download_finished(String path) { call("download_finished", path); }
}
