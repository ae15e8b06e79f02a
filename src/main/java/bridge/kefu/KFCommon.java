/*
 * Entry points for the customer-service chat. initKF stores the user in ConstantUtil and
 * initialises the chat SDK on a worker thread, whose listener sets KFINIT and pushes the unread
 * count to JavaScript. startKF proceeds only once that flag is true. It then asks the SDK for its
 * schedule config and opens ChatActivity with either the first schedule entrance or a peer id.
 */
package bridge.kefu;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import bridge.Bridge;
import bridge.GameConstants;
import bridge.JavaToJs;
import bridge.kefu.chat.ChatActivity;
import bridge.kefu.util.FaceConversionUtil;
import bridge.kefu.util.ToastUtils;

import co.lanritec.platform.R;

import com.moor.imkf.GetGlobleConfigListen;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.model.entity.ScheduleConfig;
import com.moor.imkf.utils.LogUtils;
import com.moor.imkf.utils.Utils;

import java.util.List;

public class KFCommon {
	/**
	 * Readiness flag written only by the init listeners here and in ConstantUtil; it stays false
	 * until a success callback and is reset to false on failure.
	 */
	static boolean KFINIT;
	public static void initKF(String id, String name) {
		ConstantUtil.getInstance().username = name;
		ConstantUtil.getInstance().userId = id;
		Utils.init(Bridge.activity.getApplication());
		new Thread() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(Bridge.activity.getApplication());
				// The listener is registered before init is called so the result callback has a
				// receiver.
				IMChatManager.getInstance().setOnInitListener(new InitListener() {
					@Override
					public void oninitSuccess() {
						KFCommon.KFINIT = true;
						JavaToJs.kf_MsgUnReadCount(IMChatManager.getInstance().getMsgUnReadCount() + "");
						Log.e("BaseApplication","sdk初始化成功 >>> 未读消息数 ："+IMChatManager.getInstance().getMsgUnReadCount());
					}

					@Override
					public void onInitFailed() {
						KFCommon.KFINIT = false;
						Log.e("BaseApplication","sdk初始化失败, 请填写正确的accessid");
					}
				});
				IMChatManager.getInstance().init(Bridge.activity.getApplication(), GameConstants.KF_receiverAction, GameConstants.KF_accessId, name, id);
			}
		}.start();
	}

	public static void startKF() {
		// Called before init succeeds, or after it fails, this only shows a retry toast.
		if(!KFINIT){
			Toast.makeText(Bridge.activity, "请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
	
		getIsGoSchedule();
	}

	/**
	 * 根据配置进行判断 ，如果配置了按日程 就去找日程，没有则按技能组
	 */
	private static void getIsGoSchedule() {
		
		IMChatManager.getInstance().getWebchatScheduleConfig(new GetGlobleConfigListen() {
			
			@Override
			public void getSchedule(ScheduleConfig config) {
				LogUtils.aTag("MainActivity","日程");
				// The schedule route needs both ids non-empty and both node objects present;
				// otherwise, as with an empty entrance list, a configuration-error toast is shown.
				if (!config.getScheduleId().equals("") && !config.getProcessId().equals("")&& config.getEntranceNode() != null && config.getLeavemsgNodes() != null ) {
					if (config.getEntranceNode().getEntrances().size()>0) {
						// Only the first entrance is used; its target node, process type and id
						// travel to ChatActivity as extras.
						ScheduleConfig.EntranceNodeBean.EntrancesBean bean = config.getEntranceNode().getEntrances().get(0);
						Intent intent = new Intent(Bridge.activity, ChatActivity.class);
						intent.putExtra("type", "schedule");
						intent.putExtra("scheduleId",config.getScheduleId());
						intent.putExtra("processId",config.getProcessId());
						intent.putExtra("currentNodeId",bean.getProcessTo());
						intent.putExtra("processType",bean.getProcessType());
						intent.putExtra("entranceId",bean.get_id());
						Bridge.activity.startActivity(intent);
					}else {
						ToastUtils.showShort(R.string.sorryconfigurationiswrong);
					}
				} else {
					ToastUtils.showShort(R.string.sorryconfigurationiswrong);
				}
			}
			
			@Override
			public void getPeers() {
				LogUtils.aTag("MainActivity","技能组");
				IMChatManager.getInstance().getPeers(new GetPeersListener() {
					
					@Override
					public void onSuccess(List<Peer> peerList) {
						// Both non-empty branches do the same thing, opening the chat with the
						// first peer's id; an empty list opens it with an empty id.
						if (peerList.size() > 1) {
							//如果多个技能组和多个客服
							startChatActivity(peerList.get(0).getId());
							
						}else if(peerList.size() == 1){
							//如果一个技能组和多个客服
							startChatActivity(peerList.get(0).getId());
						}else {//没有技能组
							startChatActivity("");
						}
					}
					
					// A failed peer lookup opens nothing and shows nothing.
					@Override
					public void onFailed() {
					}
				});
			}
		});
	}

	/**
	 * Opens ChatActivity in peer mode; unlike the schedule path, it adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private static void startChatActivity(String	 peerId) {
		Intent intent = new Intent(Bridge.activity, ChatActivity.class);
		intent.putExtra("PeerId", peerId);
		intent.putExtra("type", "peedId");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bridge.activity.startActivity(intent);
	}
}
