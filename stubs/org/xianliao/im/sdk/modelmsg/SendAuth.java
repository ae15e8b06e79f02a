// Stand-in for the XianLiao SDK (not served by any registry): the login response.
package org.xianliao.im.sdk.modelmsg;

import org.xianliao.im.sdk.modelbase.BaseResp;

public class SendAuth {
    public static class Resp extends BaseResp {
        public String code;

        public Resp() {
            super(TYPE_LOGIN);
        }
    }
}
