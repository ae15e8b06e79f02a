/*
 * Shows a customer-service chat. On creation it opens a session in the chat SDK: either a schedule
 * described by five intent extras, or a direct session with a peer id. It then lists the SDK's
 * messages through ChatAdapter. Sending non-blank text goes to the SDK, and the list is fetched
 * again and redrawn. Tapping an image message opens ImageViewLookActivity on its file path, and
 * the rating bar opens InvestigateActivity with the agent's name and portrait.
 */
package bridge.kefu.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bridge.kefu.util.FaceConversionUtil;

import co.lanritec.platform.R;

import com.bumptech.glide.Glide;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.model.entity.FromToMessage;

import java.util.List;

/**
 * 功能描述：客服聊天界面
 */
public class ChatActivity extends MyBaseActivity implements View.OnClickListener {
	private EditText input;
	/**
	 * Replaced, not edited, after a send; the adapter and the item click read this field each
	 * time, so they use the latest list.
	 */
	private List<FromToMessage> messages;
	private ChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kf_activity_chat);

		// KFCommon puts either a schedule with its ids or the peer to talk to.
		Intent intent = getIntent();
		// Any other type, or none, opens a peer session; a missing PeerId then passes null to
		// beginSession.
		if ("schedule".equals(intent.getStringExtra("type"))) {
			IMChatManager.getInstance().beginScheduleSession(intent.getStringExtra("scheduleId"), intent.getStringExtra("processId"),
					intent.getStringExtra("currentNodeId"), intent.getStringExtra("processType"), intent.getStringExtra("entranceId"));
		} else {
			IMChatManager.getInstance().beginSession(intent.getStringExtra("PeerId"));
		}

		((TextView) findViewById(R.id.chat_title)).setText(IMChatManager.getInstance().getAgentName());
		input = findViewById(R.id.chat_input);
		findViewById(R.id.chat_tv_back).setOnClickListener(this);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.chat_investigate_ll).setOnClickListener(this);

		// Read after the session begins; the adapter's count and rows come from this list.
		messages = IMChatManager.getInstance().getMessages();
		adapter = new ChatAdapter();
		ListView list = findViewById(R.id.chat_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes messages directly, which holds only while the list has no
				// header views.
				FromToMessage message = messages.get(position);
				if (FromToMessage.MSG_TYPE_IMAGE.equals(message.msgType)) {
					Intent look = new Intent(ChatActivity.this, ImageViewLookActivity.class);
					look.putExtra("imagePath", message.filePath);
					startActivity(look);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_tv_back) {
			finish();
		} else if (v.getId() == R.id.chat_send) {
			// Trimmed, so text of spaces only is ignored and no empty message reaches the SDK; the
			// input is cleared only after a send.
			String text = input.getText().toString().trim();
			if (text.isEmpty()) {
				return;
			}
			IMChatManager.getInstance().sendMessage(text);
			input.setText("");
			// The list is fetched again rather than appended to, so the new message shows as the
			// SDK stored it; notifyDataSetChanged then redraws from the new field.
			messages = IMChatManager.getInstance().getMessages();
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.chat_investigate_ll) {
			Intent intent = new Intent(this, InvestigateActivity.class);
			intent.putExtra("name", IMChatManager.getInstance().getAgentName());
			intent.putExtra("portrait", IMChatManager.getInstance().getAgentPortrait());
			startActivity(intent);
		}
	}

	private class ChatAdapter extends BaseAdapter {
		// One row layout each for text and image, sent and received.
		private final int[] rows = {R.layout.kf_chat_row_text_tx, R.layout.kf_chat_row_text_rx,
				R.layout.kf_chat_row_image_tx, R.layout.kf_chat_row_image_rx};

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return rows.length;
		}

		@Override
		public int getItemViewType(int position) {
			FromToMessage message = messages.get(position);
			// View types are 0 for sent text, 1 for received text, 2 for sent image and 3 for
			// received image, and each is an index into rows. Any userType other than
			// USER_TYPE_SEND counts as received, so a received image gives 2 + 1 = 3,
			// kf_chat_row_image_rx.
			int received = FromToMessage.USER_TYPE_SEND.equals(message.userType) ? 0 : 1;
			return (FromToMessage.MSG_TYPE_IMAGE.equals(message.msgType) ? 2 : 0) + received;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ListView passes a recycled convertView only for the same view type, because
			// getViewTypeCount and getItemViewType tell it which rows match, so reuse keeps the
			// right layout.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(rows[getItemViewType(position)], parent, false);
			FromToMessage message = messages.get(position);
			if (FromToMessage.MSG_TYPE_IMAGE.equals(message.msgType)) {
				// Glide shows the placeholder while loading and the fail icon when the path cannot
				// be loaded; a tap passes this same path to the viewer.
				Glide.with(ChatActivity.this).load(message.filePath).placeholder(R.drawable.kf_pic_thumb_bg)
						.error(R.drawable.kf_image_download_fail_icon).into((ImageView) view.findViewById(R.id.chat_content_iv));
			} else {
				TextView text = view.findViewById(R.id.chat_content_tv);
				// Face codes become images sized to the text's pixel size; until getFileText has
				// loaded the table, the text shows plain.
				text.setText(FaceConversionUtil.getInstace().getExpressionString(ChatActivity.this, message.message,
						(int) text.getTextSize()));
			}
			return view;
		}
	}
}
