// Stand-in for the XianLiao SDK (not served by any registry): a request from XianLiao.
package org.xianliao.im.sdk.modelbase;

public class BaseReq {
}
