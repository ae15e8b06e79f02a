package bridge;

/**
 * The app's settings for the customer-service and XianLiao SDKs.
 */
public class GameConstants {
	/** Broadcast action the customer-service SDK sends new messages with. */
	public static String KF_receiverAction = "co.lanritec.platform.KEFU_MSG";
	/** Access id of the app's customer-service account. */
	public static String KF_accessId = "lanritec-kefu";

	public static String XianLiao_appId = "lanritec-xianliao";
	public static String XianLiao_appSecret = "lanritec-xianliao-secret";
	/** XianLiao OAuth: the auth code for an access token, then the token for the user's info. */
	public static String XianLiao_tokenUrl = "https://ssgw.updrips.com/oauth2/accessToken";
	public static String XianLiao_userInfoUrl = "https://ssgw.updrips.com/resource/user/getUserInfo";
}
