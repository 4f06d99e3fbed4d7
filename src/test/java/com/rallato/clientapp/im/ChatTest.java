package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widgets.SelectPhotoTest;
import com.rallato.clientapp.widget.richtextview.widget.EmoticonsEditText;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** I2: a text typed in a chat and sent shows in the chat's list, at the right (one-to-one, titled with the peer's name, and group), and reaches the other side; the title's back closes the chat. I3: the read and send states. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The chat with 李四, opened from the message centre that lists his text, laid out. */
    static Activity openChatWithLiSi() {
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        return chat;
    }

    /** Types the text in the open chat and sends it; its bubble in the chat's message list, or null. */
    static TextView send(Activity chat, String text) {
        AppHarness.find(chat.getWindow().getDecorView(), EmoticonsEditText.class).setText(text);
        AppHarness.tap("发送");
        AppHarness.showWindow(chat);
        return AppHarness.find(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), text);
    }

    @Test
    public void aSentTextShowsInTheChatAndReachesThePeer() {
        Activity chat = openChatWithLiSi();
        assertNotNull("titled with the peer's name", AppHarness.find(chat.getWindow().getDecorView(), "李四"));
        TextView bubble = send(chat, "好的，三点见");
        int[] at = new int[2];
        bubble.getLocationInWindow(at);
        assertTrue("a sent text stands at the right", at[0] > chat.getWindow().getDecorView().getWidth() / 2);
        List<V2TIMMessage> received = V2TIMStandIn.messages("im_u1002", "c2c_im_u1001");
        V2TIMMessage last = received.get(received.size() - 1);
        assertTrue(new String(last.getCustomElem().getData(), StandardCharsets.UTF_8).contains("好的，三点见"));
    }

    /** I3: in a one-to-one chat a received text shows no read state; a sent text's sending progress goes once it is sent, and it reads 已读 once 李四 has read it. */
    @Test
    public void aSentTextShowsItsSendAndReadStatesAndAReceivedOneNone() {
        Activity chat = openChatWithLiSi();
        assertNull("a received text has no read state", AppHarness.find(chat.getWindow().getDecorView(), "未读"));
        View row = rowOf(chat, send(chat, "好的，三点见"));
        assertEquals("the sending progress is gone", View.GONE, row.findViewById(com.rallato.clientapp.im.R.id.sending).getVisibility());
        V2TIMStandIn.readC2C("im_u1002", "im_u1001");
        AppHarness.showWindow(chat);
        assertEquals("已读", ((TextView) row.findViewById(com.rallato.clientapp.im.R.id.hasRead)).getText().toString());
    }

    /** A finger's tap on the chat's back arrow, at its place in the title bar, closes the chat. */
    @Test
    public void theTitleBarsBackArrowClosesTheChat() {
        Activity chat = openChatWithLiSi();
        View arrow = chat.findViewById(com.rallato.clientapp.im.R.id.img_back);
        int[] at = new int[2];
        arrow.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            chat.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + arrow.getWidth() / 2f, at[1] + arrow.getHeight() / 2f, 0));
        }
        AppHarness.idle();
        assertTrue(chat.isFinishing());
    }

    /** The phone button of a one-to-one chat asks for the peer's bound number and dials it. */
    @Test
    public void thePhoneButtonOfAOneToOneChatDialsThePeersNumber() throws InterruptedException {
        Activity chat = openChatWithLiSi();
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        chat.findViewById(com.rallato.clientapp.im.R.id.im_more2).performClick();
        AppHarness.idle();
        android.content.Intent dial = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals("tel:13800000002", dial == null ? null : String.valueOf(dial.getData()));
    }

    @Test
    public void aTextSentInAGroupChatShowsInItsList() {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        V2TIMStandIn.createGroup("g_i2", "项目群", "im_u1001", "im_u2002");
        AppHarness.idle();
        Activity chat = GroupDetailsTest.openChat(home, "项目群");
        assertNotNull(send(chat, "周五前交稿"));
    }

    /** A group chat with a member's unread text opens with the unread reminder. */
    @Test
    public void aGroupChatWithAnUnreadTextOpensWithItsReminder() {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        V2TIMStandIn.createGroup("g_i2u", "周会群", "im_u2002", "im_u1001");
        ImRoutesTest.textTo("im_u2002", "group_g_i2u", "明早九点周会");
        Activity chat = GroupDetailsTest.openChat(home, "周会群");
        TextView reminder = chat.findViewById(com.rallato.clientapp.im.R.id.up_position).findViewById(com.rallato.clientapp.im.R.id.tv_unread_num);
        assertEquals("1条未读消息", reminder.getText().toString());
    }

    /** I1/I2: the stand-in's chat between 张三 and 李四 holds a location message; the chat opens and shows its place, with no loading spinner left over it. */
    @Test
    public void aChatHoldingALocationMessageOpensAndShowsThePlace() {
        Activity chat = openChatWithLiSi();
        assertNotNull(AppHarness.find(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), "深圳湾科技生态园"));
        View page = (View) chat.findViewById(com.rallato.clientapp.im.R.id.single_fragment_container).getParent();
        assertTrue("no loading spinner over the chat", AppHarness.all(page, ProgressBar.class).stream()
                .noneMatch(spinner -> spinner.getParent() == page && spinner.isShown()));
    }

    /** I1/I2: a photo taken in the chat (+, 拍摄) is sent: its image stands once at the right, past the middle, and reaches 李四, whose copy's address serves the photo. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen: the chat's rows all show
    public void aSentImageStandsAtTheRightAndReachesThePeer() throws Exception {
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.CAMERA);
        Activity chat = openChatWithLiSi();
        ShadowToast.reset();
        ImageView image = sendPhoto(chat);
        assertNull("the send status reaches the list with no error toast", ShadowToast.getTextOfLatestToast());
        int[] at = new int[2];
        image.getLocationInWindow(at);
        assertTrue("a sent image stands past the middle: " + at[0], at[0] > chat.getWindow().getDecorView().getWidth() / 2);
        assertEquals("the photo shows once", 1, AppHarness.all(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), ImageView.class).stream()
                .filter(v -> v.getId() == com.rallato.clientapp.im.R.id.image_message).count());
        List<V2TIMMessage> received = V2TIMStandIn.messages("im_u1002", "c2c_im_u1001");
        String wrapper = new String(received.get(received.size() - 1).getCustomElem().getData(), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(JsonParser.parseString(wrapper).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
        assertEquals(wrapper, "img/*", data.get("contentType").getAsString());
        byte[] photo = SelectPhotoTest.fetch(JsonParser.parseString(data.get("content").getAsString()).getAsJsonObject().get("imageUrl").getAsString());
        assertEquals(64, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    /** Takes a photo in the open chat (+, 拍摄) and sends it; the newest image in the chat's list. */
    private static ImageView sendPhoto(Activity chat) throws Exception {
        AppHarness.tap("+");
        AppHarness.tap("拍摄");
        SelectPhotoTest.answerCamera(chat, Shadows.shadowOf(chat).getNextStartedActivityForResult());
        AppHarness.idle();
        AppHarness.showWindow(chat);
        List<ImageView> images = AppHarness.all(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), ImageView.class);
        images.removeIf(v -> v.getId() != com.rallato.clientapp.im.R.id.image_message);
        return images.get(images.size() - 1);
    }

    /** I2: a group chat read once and reopened after more new messages than fit on the page shows its 未读消息 reminder. */
    @Test
    public void aGroupChatReopenedAfterManyNewMessagesShowsItsUnreadReminder() {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        V2TIMStandIn.createGroup("g_unread", "项目群", "im_u2002", "im_u1001");
        ImRoutesTest.textTo("im_u2002", "group_g_unread", "大家好");
        Activity chat = GroupDetailsTest.openChat(home, "项目群");
        AppHarness.showWindow(chat);
        chat.onBackPressed();
        // Android destroys the chat that back closed
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(chat);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat);
        AppHarness.idle();
        for (int i = 1; i <= 30; i++) {
            ImRoutesTest.textTo("im_u2002", "group_g_unread", "第" + i + "条");
        }
        chat = GroupDetailsTest.openChat(home, "项目群");
        AppHarness.showWindow(chat);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(chat.getClass() + " " + texts.subList(Math.max(0, texts.size() - 40), texts.size()), texts.contains("30条未读消息"));
        assertTrue(chat.findViewById(com.rallato.clientapp.im.R.id.up_position).isShown());
    }

    /** I2: a photo sent while the backend can't be reached fails, and its row shows the failure mark, to tap for resending. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPhotoThatFailsToSendShowsItsFailureMark() throws Exception {
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.CAMERA);
        Activity chat = openChatWithLiSi();
        AppHarness.server().stop();
        View mark;
        try {
            mark = rowOf(chat, sendPhoto(chat)).findViewById(com.rallato.clientapp.im.R.id.msgError);
        } finally {
            AppHarness.server().start();
        }
        assertTrue("the failure mark shows", mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
    }

    /** I2: each row is one line under its time: the avatar beside the bubble, 李四's at the left of his file card (its icon beside its name), 张三's at the right of his text. */
    @Test
    public void aChatsRowsStandBesideTheirAvatars() {
        Activity chat = FileDownloadTest.chatWithAQuoteFromLiSi();
        TextView name = AppHarness.find(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), "报价单.pdf");
        View received = rowOf(chat, name), sent = rowOf(chat, send(chat, "收到"));
        View face = received.findViewById(com.rallato.clientapp.im.R.id.tv_face), time = received.findViewById(com.rallato.clientapp.im.R.id.time);
        beside(face, received.findViewById(com.rallato.clientapp.im.R.id.msgLayout));
        beside(received.findViewById(com.rallato.clientapp.im.R.id.iv_file), name);
        beside(sent.findViewById(com.rallato.clientapp.im.R.id.msgLayout), sent.findViewById(com.rallato.clientapp.im.R.id.tv_face));
        assertEquals("no gap above the avatar", time.isShown() ? time.getBottom() : received.getPaddingTop(), at(face)[1] - at(received)[1]);
    }

    /** The chat list's row that holds the view. */
    private static View rowOf(Activity chat, View view) {
        while (view.getParent() != chat.findViewById(com.rallato.clientapp.im.R.id.rvContent)) view = (View) view.getParent();
        return view;
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** The two views are shown side by side, left before right, their tops level. */
    private static void beside(View left, View right) {
        assertTrue("side by side", left.isShown() && right.isShown() && AppHarness.beside(left, right));
        assertEquals("level", at(left)[1], at(right)[1]);
    }
}
