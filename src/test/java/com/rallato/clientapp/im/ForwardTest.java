package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.im.forward.ForwardActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I6: a message's long-press menu forwards it; it lands in the chat picked on the forward page. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Test
    public void aForwardedTextLandsInThePickedChat() {
        V2TIMStandIn.addUser("im_u3003", "王五", "");
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        ImRoutesTest.textFrom("im_u3003", "im_u1001", "收到");
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.showWindow(chat);
        View message = AppHarness.find(chat.getWindow().getDecorView(), "明天下午开会");
        while (!message.isLongClickable()) message = (View) message.getParent();
        message.performLongClick();
        AppHarness.idle();
        AppHarness.tap("转发");
        Activity forward = AppHarness.follow(chat);
        assertEquals(ForwardActivity.class, forward.getClass());
        AppHarness.showWindow(forward);
        AppHarness.tap("王五");
        AppHarness.tap("发送");
        List<V2TIMMessage> received = V2TIMStandIn.messages("im_u3003", "c2c_im_u1001");
        V2TIMMessage last = received.get(received.size() - 1);
        assertTrue(new String(last.getCustomElem().getData(), StandardCharsets.UTF_8).contains("明天下午开会"));
    }
}
