/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass the intent to the shared
 * weixin.wx_api, which reports back through onResp. onResp branches on command type and error code
 * and sends a login error JSON or a share status string to JS via JavaToJs. A successful login
 * instead passes the auth code to weixin.getAccessToken. It then logs the result text and
 * finishes.
 */
package co.lanritec.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bridge.Bridge;
import bridge.JavaToJs;
import bridge.wx.weixin;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// A null wx_api leaves nothing to dispatch the intent to, so the activity closes without
		// reporting anything to JS.
		if (null == weixin.wx_api) {
			finish();
		} else {
			weixin.wx_api.handleIntent(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		if (null == weixin.wx_api) {
			finish();
		} else {
			weixin.wx_api.handleIntent(intent, this);
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Every request type falls to the empty default, so requests are ignored.
		switch(req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Bridge.LogD("微信回调回来了: " + resp.errCode);
		
		// Used only for logging. Types other than login and share keep this text and send nothing to JS.
		String result = "未知错误";
		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "登录失败";
				JavaToJs.wx_loginRecv(Bridge.errorJson("defeated"));
				break;
			case BaseResp.ErrCode.ERR_OK:
				result = "登录成功";
				// Success sends nothing to JS here; the auth code goes to weixin.getAccessToken
				// instead.
				String code = ((SendAuth.Resp) resp).code;
				Bridge.LogD("onResp code received");
				weixin.getAccessToken(code);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "用户取消";
				JavaToJs.wx_loginRecv(Bridge.errorJson("cancel"));
				break;
			default:
				result = "登录未知错误";
				JavaToJs.wx_loginRecv(Bridge.errorJson("error"));
				break;
			}
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			switch (resp.errCode) {
			// A share result of ERR_AUTH_DENIED is reported as defeated, and unlisted codes are
			// reported as error.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "分享失败";
				JavaToJs.wx_shareRecv("defeated");
				break;
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				JavaToJs.wx_shareRecv("success");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "用户取消";
				JavaToJs.wx_shareRecv("cancel");
				break;
			default:
				result = "分享未知错误";
				JavaToJs.wx_shareRecv("error");
				break;
			}
			break;
		}
		Bridge.LogD(result);
		finish();
	}

}
