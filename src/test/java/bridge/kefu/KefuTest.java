/*
 * Checks the customer-service flow against the chat SDK's IMChatManager, whose server, session and
 * submitted fields the tests read and change. Initialising with the known access id reports the
 * unread count and sets KFINIT, and an unknown id clears it. Before init, startKF shows a retry
 * toast. After init it opens ChatActivity with a schedule's ids, toasts a configuration error when
 * processId is empty, or opens a peer chat in a new task when no schedule exists. The tests also
 * drive ChatActivity's list, sending, image viewer and rating, and InvestigateActivity's star
 * choice.
 */
package bridge.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bridge.Game;
import bridge.GameConstants;
import bridge.kefu.chat.ChatActivity;
import bridge.kefu.chat.ImageViewLookActivity;
import bridge.kefu.chat.InvestigateActivity;

import co.lanritec.platform.AppActivity;
import co.lanritec.platform.R;

import com.moor.imkf.IMChatManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KefuTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call pops one started intent; tests call it once beforehand to drop an earlier launch,
     * so the next read is their own.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void initKFWithTheKnownAccessIdReportsUnreadCount() throws Exception {
        Game.start();
        KFCommon.initKF("u1", "玩家");
        // The reported count must equal the SDK's own unread count as decimal text.
        assertEquals(String.valueOf(IMChatManager.getInstance().getMsgUnReadCount()), Game.told("kf_MsgUnReadCount"));
        assertTrue(KFCommon.KFINIT);
        // The game coming back sets the service up again with the stored user.
        ShadowLog.clear();
        // Setting up another AppActivity runs its resume, and the count must arrive again without
        // another initKF call.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertNotNull(Game.told("kf_MsgUnReadCount"));

        // The static access id is swapped and always restored in finally, since later tests read
        // the same field.
        GameConstants.KF_accessId = "unknown";
        try {
            KFCommon.initKF("u1", "玩家");
            // Failure arrives later, so the loop polls up to 250 times, 20 ms apart, idling the
            // main looper until KFINIT drops.
            for (int i = 0; i < 250 && KFCommon.KFINIT; i++) {
                Thread.sleep(20);
                idle();
            }
            assertFalse(KFCommon.KFINIT);
        } finally {
            GameConstants.KF_accessId = "lanritec-kefu";
        }
    }

    @Test
    public void startKFOpensTheChatByScheduleOrPeer() throws Exception {
        Game.start();
        // With KFINIT false, startKF only shows the retry toast.
        KFCommon.KFINIT = false;
        KFCommon.startKF();
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());

        KFCommon.KFINIT = true;
        // Drops any earlier started intent, so the next read is the one startKF launches.
        nextStarted();
        KFCommon.startKF();
        // Idled so that any work startKF posted runs before the started intent is read.
        idle();
        Intent schedule = nextStarted();
        assertEquals(ChatActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("schedule-1", schedule.getStringExtra("scheduleId"));
        assertEquals("node-2", schedule.getStringExtra("currentNodeId"));
        assertEquals("entrance-1", schedule.getStringExtra("entranceId"));

        JSONObject server = IMChatManager.getInstance().server;
        JSONObject config = server.getJSONObject("schedule");
        try {
            // A copy of the schedule with processId emptied stands for a wrong configuration; the
            // original object is put back in finally.
            server.put("schedule", new JSONObject(config.toString()).put("processId", ""));
            KFCommon.startKF();
            idle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sorryconfigurationiswrong),
                    ShadowToast.getTextOfLatestToast());

            server.remove("schedule");
            KFCommon.startKF();
            idle();
            Intent peer = nextStarted();
            assertEquals("10001", peer.getStringExtra("PeerId"));
            // The peer chat must carry FLAG_ACTIVITY_NEW_TASK as well as PeerId 10001.
            assertTrue((peer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        } finally {
            server.put("schedule", config);
        }
    }

    @Test
    public void chatListsSendsAndOpensImageAndRating() throws Exception {
        Game.start();
        // Loads the face table first, so the first message's face code becomes exactly one
        // ImageSpan.
        bridge.kefu.util.FaceConversionUtil.getInstace().getFileText(RuntimeEnvironment.getApplication());
        // "peedId" is not "schedule", so ChatActivity takes the peer branch and the SDK's session
        // becomes peer:10002.
        Intent open = new Intent().putExtra("type", "peedId").putExtra("PeerId", "10002");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("peer:10002", IMChatManager.getInstance().session);
        ListView list = chat.findViewById(R.id.chat_list);
        int count = list.getAdapter().getCount();
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chat_content_tv);
        assertEquals(1, ((Spanned) first.getText()).getSpans(0, first.length(), ImageSpan.class).length);

        TextView input = chat.findViewById(R.id.chat_input);
        // Spaces only are trimmed to empty, so the send is skipped and the count stays the same.
        input.setText("  ");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(count, list.getAdapter().getCount());
        input.setText("我要充值");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(count + 1, list.getAdapter().getCount());
        assertEquals("", input.getText().toString());

        nextStarted();
        // Position 1 is an image message whose path is an asset; the click opens the viewer with
        // that path.
        list.performItemClick(null, 1, 1);
        Intent look = nextStarted();
        assertEquals(ImageViewLookActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("file:///android_asset/kf_welcome.png", look.getStringExtra("imagePath"));
        ImageViewLookActivity viewer = Robolectric.buildActivity(ImageViewLookActivity.class, look).setup().get();
        ImageView image = viewer.findViewById(R.id.matrixImageView);
        // Glide loads off the main thread; the loop waits up to 500 rounds for the 96-pixel
        // drawable.
        for (int i = 0; i < 500 && image.getDrawable().getIntrinsicWidth() != 96; i++) {
            idle();
            Thread.sleep(20);
        }
        // The loaded 96x96 picture shows whole, centred, across the portrait view's width.
        RectF shown = new RectF(0, 0, 96, 96);
        image.getImageMatrix().mapRect(shown);
        // Fitted with CENTER in a portrait view, the square picture spans the full width and is
        // centred vertically: with width 480 and height 800 it maps to top (800 - 480) / 2 = 160
        // and bottom 640.
        assertEquals(new RectF(0, (image.getHeight() - image.getWidth()) / 2f, image.getWidth(), (image.getHeight() + image.getWidth()) / 2f), shown);
        // A tap on the picture closes the viewer, and a viewer opened without imagePath finishes
        // at once.
        image.performClick();
        assertTrue(viewer.isFinishing());
        assertTrue(Robolectric.buildActivity(ImageViewLookActivity.class, new Intent()).setup().get().isFinishing());

        // The rating button passes the agent's name, 小七, as the SDK gives it.
        chat.findViewById(R.id.chat_investigate_ll).performClick();
        Intent rate = nextStarted();
        assertEquals(InvestigateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("小七", rate.getStringExtra("name"));
    }

    @Test
    public void ratingShowsFiveStarsAndSubmitsTheChoice() {
        Intent open = new Intent().putExtra("name", "小七").putExtra("portrait", "");
        InvestigateActivity rating = Robolectric.buildActivity(InvestigateActivity.class, open).setup().get();
        ListView list = rating.findViewById(R.id.listview);
        // Five options are listed, and the fifth star view is visible.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, rating.findViewById(R.id.star5).getVisibility());

        rating.findViewById(R.id.submit).performClick();
        // Submitting before choosing only toasts and keeps the screen open.
        assertEquals("请先评价", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());

        // Choosing the second option lights four of the five stars, and submitting then sends the
        // name 满意 to the SDK.
        list.performItemClick(null, 1, 1);
        int lit = 0;
        for (int star : new int[] {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            lit += shadowOf(((ImageView) rating.findViewById(star)).getDrawable()).getCreatedFromResId() == R.drawable.kf_star_select ? 1 : 0;
        }
        assertEquals(4, lit);
        rating.findViewById(R.id.submit).performClick();
        assertEquals("满意", IMChatManager.getInstance().submitted.name);
        // The screen finishes only after the main looper runs what submit posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rating.isFinishing());
    }
}
