package bridge.xianliao;

import android.app.Activity;

import bridge.Bridge;
import bridge.GameConstants;
import bridge.JavaToJs;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.SGAPIFactory;

public class XianLiao {
	private static ISGAPI api = null;

	/** The last room invitation, as JSON with roomToken, roomId and openId; empty until one arrives. */
	public static String xlParam = "";

	public static void initActivity(Activity act) {
		api = SGAPIFactory.createSGAPI(act, GameConstants.XianLiao_appId);
	}

	public static ISGAPI getApi() {
		return api;
	}

	/**
	 * Exchanges the auth code for an access token, then the token for the user's info, which goes
	 * to the game; a failure goes to it as an error.
	 */
	public static void getAccessToken(final String code) {
		JavaToJs.showLoading("xlLogin");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = Bridge.httpGet(GameConstants.XianLiao_tokenUrl + "?appid=" + GameConstants.XianLiao_appId
						+ "&appsecret=" + GameConstants.XianLiao_appSecret + "&grant_type=authorization_code&code=" + code);
				Bridge.LogD(result);
				String info = "";
				String error = "defeated:access_token";
				try {
					String accessToken = new JSONObject(result).getJSONObject("data").getString("access_token");
					error = "defeated:user_info";
					info = Bridge.httpGet(GameConstants.XianLiao_userInfoUrl + "?access_token=" + accessToken);
					info = new String(info.getBytes("ISO-8859-1"), "UTF-8");
				} catch (JSONException | UnsupportedEncodingException e) {
					Bridge.LogE("闲聊token请求数据失败");
				}
				JavaToJs.hideLoading("xlLogin");
				JavaToJs.XianLiao_loginRecv(info.isEmpty() ? Bridge.errorJson(error) : info);
			}
		}).start();
	}
}
