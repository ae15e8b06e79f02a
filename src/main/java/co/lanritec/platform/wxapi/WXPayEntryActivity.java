/*
 * Adds nothing, so responses routed here are handled exactly as in WXEntryActivity.
 */
package co.lanritec.platform.wxapi;

public class WXPayEntryActivity extends WXEntryActivity {

}
