// Stand-in for the XianLiao SDK (not served by any registry): reads a callback intent's extras
// (_xl_type, _xl_errCode, _xl_code, _xl_roomToken, _xl_roomId, _xl_openId) into a response.
package org.xianliao.im.sdk.api;

import android.content.Context;
import android.content.Intent;

import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.InvitationResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;

public class SGAPIFactory {

    public static ISGAPI createSGAPI(Context context, final String appId) {
        return new ISGAPI() {
            @Override
            public boolean handleIntent(Intent intent, ISGAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_xl_type")) {
                    return false;
                }
                int type = intent.getIntExtra("_xl_type", 0);
                BaseResp resp;
                if (type == BaseResp.TYPE_LOGIN) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_xl_code");
                    resp = auth;
                } else if (type == BaseResp.TYPE_INVITATION) {
                    InvitationResp invitation = new InvitationResp();
                    invitation.roomToken = intent.getStringExtra("_xl_roomToken");
                    invitation.roomId = intent.getStringExtra("_xl_roomId");
                    invitation.openId = intent.getStringExtra("_xl_openId");
                    resp = invitation;
                } else {
                    resp = new BaseResp(type);
                }
                resp.errCode = intent.getIntExtra("_xl_errCode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
