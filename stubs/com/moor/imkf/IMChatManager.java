// Stand-in for the customer-service SDK and its server (not served by any registry). The server's
// state (the access id it knows, a schedule or skill groups, rating options, the agent, the
// messages) comes from the data file kf_server.json beside this class; sent messages are kept and
// unread agent messages counted. Results reach the listeners on the main thread.
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.entity.Investigate;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.model.entity.ScheduleConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMChatManager {
    private static final IMChatManager instance = new IMChatManager();

    /** The server's state, as read from kf_server.json. */
    public final JSONObject server = load();
    /** The session begun last, and the rating submitted last; null until then. */
    public String session;
    public Investigate submitted;
    private InitListener initListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static IMChatManager getInstance() {
        return instance;
    }

    private static JSONObject load() {
        try (InputStream in = IMChatManager.class.getResourceAsStream("kf_server.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] block = new byte[4096];
            int n;
            while ((n = in.read(block)) != -1) {
                out.write(block, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("kf_server.json unreadable", e);
        }
    }

    public void setOnInitListener(InitListener listener) {
        initListener = listener;
    }

    /** Succeeds for the access id the server knows. */
    public void init(Context context, String receiverAction, String accessId, String userName, String userId) {
        // Only the access id is checked here, against the file; the context, receiver action, user
        // name and user id are ignored, whereas the real SDK gets its init result from its server.
        final boolean known = server.optString("accessId").equals(accessId);
        final InitListener listener = initListener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    listener.oninitSuccess();
                } else {
                    listener.onInitFailed();
                }
            }
        });
    }

    public int getMsgUnReadCount() {
        int count = 0;
        JSONArray messages = server.optJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            if (messages.optJSONObject(i).optBoolean("unread")) {
                count++;
            }
        }
        return count;
    }

    /** A schedule when the server has one, else routing by skill group. */
    public void getWebchatScheduleConfig(final GetGlobleConfigListen listener) {
        final JSONObject schedule = server.optJSONObject("schedule");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (schedule != null) {
                    listener.getSchedule(new ScheduleConfig(schedule));
                } else {
                    listener.getPeers();
                }
            }
        });
    }

    /**
     * Unlike the real SDK, whose request to its server can end in onFailed, this always calls
     * onSuccess, with an empty list when the file has no peers.
     */
    public void getPeers(final GetPeersListener listener) {
        final List<Peer> peers = new ArrayList<>();
        JSONArray array = server.optJSONArray("peers");
        for (int i = 0; array != null && i < array.length(); i++) {
            peers.add(new Peer(array.optJSONObject(i).optString("id")));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(peers);
            }
        });
    }

    public void beginSession(String peerId) {
        session = "peer:" + peerId;
    }

    public void beginScheduleSession(String scheduleId, String processId, String currentNodeId, String processType, String entranceId) {
        session = "schedule:" + scheduleId + "/" + processId + "/" + currentNodeId + "/" + processType + "/" + entranceId;
    }

    public String getAgentName() {
        return server.optJSONObject("agent").optString("name");
    }

    public String getAgentPortrait() {
        return server.optJSONObject("agent").optString("portrait");
    }

    /** The session's messages, oldest first; listing them reads them. */
    public List<FromToMessage> getMessages() {
        List<FromToMessage> list = new ArrayList<>();
        JSONArray messages = server.optJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.optJSONObject(i);
            m.remove("unread");
            FromToMessage message = new FromToMessage();
            message.userType = m.optString("userType");
            message.msgType = m.optString("msgType");
            message.message = m.optString("message");
            message.filePath = m.optString("filePath");
            list.add(message);
        }
        return list;
    }

    public void sendMessage(String text) {
        try {
            server.getJSONArray("messages").put(new JSONObject().put("userType", FromToMessage.USER_TYPE_SEND)
                    .put("msgType", FromToMessage.MSG_TYPE_TEXT).put("message", text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Investigate> getInvestigate() {
        List<Investigate> list = new ArrayList<>();
        JSONArray options = server.optJSONArray("investigate");
        for (int i = 0; options != null && i < options.length(); i++) {
            Investigate investigate = new Investigate();
            investigate.name = options.optJSONObject(i).optString("name");
            investigate.value = options.optJSONObject(i).optString("value");
            list.add(investigate);
        }
        return list;
    }

    /**
     * The rating is only kept in submitted, and onSuccess always follows; the real SDK sends it to
     * its server and can answer with onFailed.
     */
    public void submitInvestigate(Investigate investigate, final SubmitInvestigateListener listener) {
        submitted = investigate;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
