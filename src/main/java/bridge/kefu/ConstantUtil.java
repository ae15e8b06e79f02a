/*
 * Keeps the customer-service user's name and id in a lazily created singleton. It can re-run the
 * chat SDK initialisation with them on a worker thread, setting the shared flag in KFCommon and
 * sending the unread count to JavaScript.
 */
package bridge.kefu;

import android.text.TextUtils;

import bridge.Bridge;
import bridge.GameConstants;
import bridge.JavaToJs;
import bridge.kefu.util.FaceConversionUtil;

import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.utils.Utils;

public class ConstantUtil {
	String username;

	String userId;
	String helper;

	private ConstantUtil() {
	}

	public static ConstantUtil getInstance() {
		return InnerClass.cu;
	}

	/**
	 * Holder class: the instance is built only when getInstance first touches it, and class
	 * initialisation runs once.
	 */
	static class InnerClass {
		static final ConstantUtil cu = new ConstantUtil();
	}

	public void initKFService() {
		// Both values are filled by KFCommon.initKF; until then nothing is started.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(username)) {
			return;
		}
		Utils.init(Bridge.activity.getApplication());
		new Thread() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(Bridge.activity.getApplication());
				IMChatManager.getInstance().setOnInitListener(new InitListener() {
					@Override
					public void oninitSuccess() {
						KFCommon.KFINIT = true;
						JavaToJs.kf_MsgUnReadCount(IMChatManager.getInstance().getMsgUnReadCount() + "");
					}

					@Override
					public void onInitFailed() {
						KFCommon.KFINIT = false;
					}
				});
				IMChatManager.getInstance().init(Bridge.activity.getApplication(), GameConstants.KF_receiverAction, GameConstants.KF_accessId, username, userId);
			}
		}.start();
	}
}
