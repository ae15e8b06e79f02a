// Stand-in for the XianLiao SDK (not served by any registry): a response, by type and error code.
package org.xianliao.im.sdk.modelbase;

public class BaseResp {
    public static final int TYPE_SHARE = 10001;
    public static final int TYPE_LOGIN = 10002;
    public static final int TYPE_INVITATION = 10003;

    private final int type;
    public int errCode;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
