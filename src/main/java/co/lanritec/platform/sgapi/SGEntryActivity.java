/*
 * Receives callbacks from the XianLiao SDK: onCreate and onNewIntent hand the intent to the SDK
 * API, with this class as the handler for onReq and onResp. onResp branches on the response type
 * and error code, sending share statuses or login error JSON to JS through JavaToJs. A login
 * success passes the auth code to XianLiao.getAccessToken instead. Invitation results store room
 * data in XianLiao.xlParam and forward it, and every response ends by finishing this activity.
 */
package co.lanritec.platform.sgapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bridge.Bridge;
import bridge.JavaToJs;
import bridge.xianliao.XianLiao;

import co.lanritec.platform.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xianliao.im.sdk.api.ISGAPIEventHandler;
import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.InvitationResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;

public class SGEntryActivity extends Activity implements ISGAPIEventHandler{
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The SDK is initialized with the running Bridge activity when one exists, falling back to
		// this activity when Bridge.activity is null.
		if (null == Bridge.activity) {
			XianLiao.initActivity(this);
		} else {
			XianLiao.initActivity(Bridge.activity);
		}
		
		XianLiao.getApi().handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest callback intent rather than the one
		// that first created the activity.
		setIntent(intent);
        XianLiao.getApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case 10001:
			// Only codes 0, -2 and -4 reach JS; any other code is dropped silently, though the
			// activity still finishes.
			if (resp.errCode == 0) {
				Bridge.LogD("分享成功");
				JavaToJs.XianLiao_shareRecv("success");
			} else if (resp.errCode == -2) {
				Bridge.LogD("分享取消");
				JavaToJs.XianLiao_shareRecv("cancel");
			} else if (resp.errCode == -4) {
				Bridge.LogD("分享失败");
				JavaToJs.XianLiao_shareRecv("defeated");
			}
			break;
			
		case 10002:
			if (resp.errCode == 0) {
				Bridge.LogD("授权登录成功");
				// On success no login message is sent to JS from here; the code is handed to
				// XianLiao.getAccessToken.
				String code = ((SendAuth.Resp) resp).code;
				XianLiao.getAccessToken(code);
			} else if (resp.errCode == -2) {
				Bridge.LogD("用户取消");
				JavaToJs.XianLiao_loginRecv(Bridge.errorJson("cancel"));
			} else if (resp.errCode == -4) {
				Bridge.LogD("用户拒绝授权");
				JavaToJs.XianLiao_loginRecv(Bridge.errorJson("error"));
			}
			break;
			
		case 10003:
			InvitationResp invitation_resp = (InvitationResp)resp;
			JSONObject o = new JSONObject();
			try {
				o.put("roomToken", invitation_resp.roomToken);
			o.put("roomId",invitation_resp.roomId);
			o.put("openId",invitation_resp.openId);
			// xlParam is set before either branch, so it holds the room JSON whether or not
			// Bridge.activity exists.
			XianLiao.xlParam = o.toString();
			// With no Bridge.activity, the room fields go as intent extras to AppActivity, and
			// CLEAR_TOP removes activities above an existing AppActivity instance.
			if (null != Bridge.activity ) {
				JavaToJs.handlerXianLiaoGameFrame(o.toString());
			} else {
				Intent intent = new Intent(SGEntryActivity.this,AppActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("roomId", invitation_resp.roomId);
				intent.putExtra("roomToken",invitation_resp.roomToken);
				intent.putExtra("openId",invitation_resp.openId);
				startActivity(intent);
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
		// Every response, including unmatched types, ends this activity.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
