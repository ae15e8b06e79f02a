/*
 * Drives the WeChat open SDK for the script side: replaceWXConfig registers an app id, then pay,
 * login and share build SDK requests. getAccessToken and refreshAccessToken exchange a code or
 * refresh token for an access token on a background thread, guarded by the shared threadFlag.
 * processGetAccessTokenResult then either saves the refresh token and fetches the user profile, or
 * clears the token and reports an error through JavaToJs. All state is static, so initActivity
 * must run before replaceWXConfig, and replaceWXConfig before any call that uses wx_api.
 */
package bridge.wx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bridge.Bridge;
import bridge.JavaToJs;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class weixin {
	private static String m_appid;
	private static String m_secret;
	private static String m_mchid;
	/**
	 * Set before a token thread starts and cleared by that thread when it ends; while it is set,
	 * new token requests return without starting another thread.
	 */
	private static volatile boolean threadFlag = false;
	private static String m_refresh_token;
	private static Thread m_Thread = null;
	public static IWXAPI wx_api = null;
	private static Activity m_activity = null;

	private static String accUrl;
	private static String refUrl;

	/**
	 * Must come before replaceWXConfig, whose createWXAPI call uses this activity.
	 */
	public static void initActivity(Activity act) {
		m_activity = act;
	}

	public static void replaceWXConfig(String appid, String secret) {
		try {
			// The same appid and secret keep the current registration; a null appid throws here
			// and is only printed, which leaves the config unchanged.
			if (appid.equals(m_appid) && secret.equals(m_secret)) {
				return;
			}

			m_appid = appid;
			m_secret = secret;

			// Switching apps drops the old registration and clears the saved refresh token that
			// was issued under the previous app id.
			if (null != wx_api) {
				wx_api.unregisterApp();
				JavaToJs.wx_saveRefreshToken("");
			}

			wx_api = WXAPIFactory.createWXAPI(m_activity, m_appid, false);
			wx_api.registerApp(m_appid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs partnerid, prepayid, noncestr, timestamp and sign in param. Once the two checks pass,
	 * "ok" is returned whatever happens, and the send result is only logged.
	 */
	public static String pay(JSONObject param) {
		if (null == wx_api) {
			return "not init";
		}
		if (!checkInstalled()) {
			return "not install";
		}
		try {
			PayReq req = new PayReq();
			req.appId = m_appid;
			m_mchid = param.getString("partnerid");
			req.partnerId = m_mchid;
			req.prepayId = param.getString("prepayid");
			req.nonceStr = param.getString("noncestr");
			req.timeStamp = param.getString("timestamp");
			req.packageValue = "Sign=WXPay";
			req.sign = param.getString("sign");
			boolean sent = wx_api.sendReq(req);
			Bridge.LogD("微信支付发送: appId->" + req.appId + " partnerId->" + req.partnerId + " prepayId->" + req.prepayId + " nonceStr->" + req.nonceStr + " timeStamp->" + req.timeStamp + " sign->" + req.sign);
			Bridge.LogD("微信支付发送: " + sent);
		} catch (Exception e) {
			Bridge.LogE("微信请求支付失败");
			e.printStackTrace();
		}
		return "ok";
	}

	// 微信登陆请求
	public static String login() {
		if (null == wx_api) {
			return "not init";
		}
		if (!checkInstalled()) {
			return "not install";
		}
		try {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The current time in milliseconds serves as the request's state value.
			req.state = String.valueOf(System.currentTimeMillis());
			boolean sent = wx_api.sendReq(req);
			Bridge.LogD("微信登陆发送结果: " + sent);
			return "ok";
		} catch (Exception e) {
			Bridge.LogE("微信登陆请求失败");
			e.printStackTrace();
			return "fail";
		}
	}

	/**
	 * param must hold type and one of url, pic or text, checked in that order; url also needs
	 * icon, title and content. Any exception, including a missing key, returns "fail".
	 */
	public static String share(JSONObject param) {
		if (null == wx_api) {
			return "not init";
		}
		if (!checkInstalled()) {
			return "not install";
		}
		String icon = null;
		try {
			WXMediaMessage msg = null;
			String scene = param.getString("type");

			if (param.has("url")) {
				icon = param.getString("icon");
				String title = param.getString("title");
				String description = param.getString("content");
				String url = param.getString("url");
				WXWebpageObject webpage = new WXWebpageObject();
				
				msg = new WXMediaMessage(webpage);
				msg.mediaObject = webpage;

				webpage.webpageUrl = url;
				msg.title = title;
				msg.description = description;
			} else if (param.has("pic")) {
				Bitmap bmp = BitmapFactory.decodeFile(param.getString("pic"));
				WXImageObject imgObj = new WXImageObject(bmp);
				msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				// The thumbnail is 1/20 of each side, e.g. 1080x1920 becomes 54x96, and
				// bmpToByteArray recycles it after encoding.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 20, bmp.getHeight() / 20, true);
				msg.thumbData = bmpToByteArray(thumbBmp, true);
				bmp.recycle();
			} else if (param.has("text")) {
				String info = param.getString("text");
				WXTextObject textObj = new WXTextObject();
				textObj.text = info;
				msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = info;
			} else {
				return "param error";
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The prefix is already a millisecond timestamp, so the id is two millisecond readings
			// run together.
			req.transaction = buildTransaction("" + System.currentTimeMillis());
			req.message = msg;

			// Any other type leaves the request's default scene.
			if ("friend".equals(scene)) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if ("circle".equals(scene)) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			// Only icons longer than 10 characters are fetched. A non-200 reply leaves thumbData
			// unset, and a failed request throws to the outer catch, which returns "fail".
			if (icon != null && icon.length() > 10) {
				// 获取一个图像来用作分享消息附带的图标
				HttpGet getBmp = new HttpGet(icon);
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse httpResp = client.execute(getBmp);
					if (200 == httpResp.getStatusLine().getStatusCode()) {
						InputStream is = httpResp.getEntity().getContent();
						Bitmap thumbBmp = BitmapFactory.decodeStream(is);
						msg.thumbData = bmpToByteArray(thumbBmp, true);
						is.close();
						thumbBmp.recycle();
					}
				} finally {
					// Shutting the client down also closes the icon's stream when reading it failed.
					client.getConnectionManager().shutdown();
				}
			}

			wx_api.sendReq(req);
			return "ok";
		} catch (Exception e) {
			e.printStackTrace();
			return "fail";
		}
	}

	/**
	 * Needs wx_api from replaceWXConfig; pay, login and share check that before calling this.
	 */
	public static boolean checkInstalled() {
		// 检测微信是否已经安装
		return wx_api.isWXAppInstalled();
	}

	public static String openWX() {
		// 唤醒微信
		if (wx_api.openWXApp()) {
			return "ok";
		}

		return "fail";
	}

	/**
	 * 获取openid accessToken值用于后期操作
	 * 
	 * @param code
	 */
	public static void getAccessToken(String code) {
		JavaToJs.showLoading("wxLogin");
		// The URL is built before the busy check, so it is replaced even when the call returns
		// early.
		accUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + m_appid + "&secret=" + m_secret + "&code=" + code + "&grant_type=authorization_code";
		// A call that finds a token exchange of either kind running returns without starting
		// another, though showLoading above has still fired.
		if (threadFlag)
			return;
		Bridge.LogD("调用了一次getAccessToken");
		m_Thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String httpResult = Bridge.httpGet(accUrl);
				processGetAccessTokenResult(httpResult, 1);
				// Cleared only after processing, which includes the chained getUserInfo request.
				threadFlag = false;
			}
		});
		threadFlag = true;
		m_Thread.start();
	}

	/**
	 * 刷新accessToken值
	 * 
	 * @param refresh_token
	 */
	public static void refreshAccessToken(String refresh_token) {
		JavaToJs.showLoading("wxLogin");
		m_refresh_token = refresh_token;
		refUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?" + "appid=" + m_appid + "&grant_type=refresh_token&refresh_token=" + m_refresh_token;
		if (threadFlag)
			return;

		m_Thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String httpResult = Bridge.httpGet(refUrl);
				processGetAccessTokenResult(httpResult, 2);
				threadFlag = false;
			}
		});
		threadFlag = true;
		m_Thread.start();
	}

	/**
	 * flag selects the error text: 1 comes from getAccessToken, 2 from refreshAccessToken.
	 */
	private static void processGetAccessTokenResult(final String result, int flag) {
		JavaToJs.showLoading("wxLogin");
		Bridge.LogD(result);
		if (validateSuccess(result)) {
			JSONObject jo;
			try {
				jo = new JSONObject(result);
				String access_token = jo.getString("access_token");
				String openid = jo.getString("openid");
				m_refresh_token = jo.getString("refresh_token");
				JavaToJs.wx_saveRefreshToken(m_refresh_token);
				// Success continues on the same worker thread into getUserInfo, which hides the
				// loading indicator and delivers the profile, so this path skips the failure
				// handling below.
				getUserInfo(access_token, openid);
				return;
			} catch (JSONException e) {
				Bridge.LogE("微信token请求数据失败");
				e.printStackTrace();
			}
		} else {
			Bridge.LogE("微信token请求数据失败 not validate");
		}

		// Every failure (bad JSON, a missing key, or a reply rejected by validateSuccess) hides
		// the indicator and clears the saved refresh token.
		JavaToJs.hideLoading("wxLogin");
		JavaToJs.wx_saveRefreshToken("");

		if (flag == 1) {
			JavaToJs.wx_loginRecv(Bridge.errorJson("defeated:access_token"));
		} else if (flag == 2) {
			JavaToJs.wx_loginRecv(Bridge.errorJson("defeated:refresh_token"));
		}
	}

	private static boolean validateSuccess(final String result) {
		return ("errmsg".contains(result) && !"ok".equals(result)) || (!"errcode".contains(result) && !"errmsg".contains(result));
	}

	/**
	 * 微信登录
	 * 
	 * @param access_token
	 * @param openID
	 */
	private static void getUserInfo(String access_token, String openID) {
		String info = Bridge.httpGet("https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + access_token + "&openid=" + openID);
		try {
			// 解码
			info = new String(info.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Bridge.LogD(info);
		JavaToJs.hideLoading("wxLogin");
		JavaToJs.wx_loginRecv(info);
	}

	/**
	 * 构造微信API用的标示
	 * 
	 * @param prefix
	 */
	private static String buildTransaction(final String prefix) {
		// A null prefix gives just the current milliseconds.
		return (prefix == null) ? String.valueOf(System.currentTimeMillis()) : (prefix + System.currentTimeMillis());
	}

	/**
	 * 位图转换字节数组
	 * 
	 * @param bmp
	 * @param needRecycle
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// PNG is lossless, so the quality of 100 does not change the output. With needRecycle the
		// bitmap is recycled after encoding, and the caller must not use it again.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
