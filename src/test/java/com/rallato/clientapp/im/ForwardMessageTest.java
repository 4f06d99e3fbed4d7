package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.im.forward.ForwardActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I6: a message's long-press menu forwards it; it lands in the group chat picked on the forward page. */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageTest {

    @Test
    public void aForwardedTextLandsInThePickedGroup() {
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        V2TIMStandIn.addUser("im_u3003", "王五", "");
        // The group holds 王五 and the logged-in im_u1001, so its member count is 2, which the title
        // tapped on the forward page must match.
        V2TIMStandIn.createGroup("g_i6", "项目群", "im_u3003", "im_u1001");
        // Idling lets the new group reach the app before the chat and the forward page read it.
        AppHarness.idle();
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        AppHarness.find(chat.getWindow().getDecorView(), "明天下午开会").performLongClick();
        AppHarness.idle();
        AppHarness.tap("转发");
        Activity forward = AppHarness.follow(chat);
        assertEquals(ForwardActivity.class, forward.getClass());
        AppHarness.showWindow(forward);
        AppHarness.tap("项目群 (2人)"); // the page lists group chats only, titled with their member count
        AppHarness.tap("发送(1)");
        // Reads as 王五 from the group's conversation, whose ID is "group_" plus the group ID.
        List<V2TIMMessage> received = V2TIMStandIn.messages("im_u3003", "group_g_i6");
        V2TIMMessage last = received.get(received.size() - 1);
        // The forwarded message's bytes are decoded as UTF-8 and only checked to contain the text,
        // so any wrapping around it passes.
        assertTrue(new String(last.getCustomElem().getData(), StandardCharsets.UTF_8).contains("明天下午开会"));
    }
}
