// Stand-in for the XianLiao SDK (not served by any registry): a game-room invitation.
package org.xianliao.im.sdk.modelmsg;

import org.xianliao.im.sdk.modelbase.BaseResp;

public class InvitationResp extends BaseResp {
    public String roomToken;
    public String roomId;
    public String openId;

    public InvitationResp() {
        super(TYPE_INVITATION);
    }
}
