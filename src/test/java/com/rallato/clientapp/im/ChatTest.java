package com.rallato.clientapp.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.richtextview.widget.EmoticonsEditText;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I2: a text typed in the chat and sent shows in the chat and reaches the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void aSentTextShowsInTheChatAndReachesThePeer() {
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        AppHarness.find(chat.getWindow().getDecorView(), EmoticonsEditText.class).setText("好的，三点见");
        AppHarness.tap("发送");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("好的，三点见"));
        List<V2TIMMessage> received = V2TIMStandIn.messages("im_u2002", "c2c_im_u1001");
        V2TIMMessage last = received.get(received.size() - 1);
        assertTrue(new String(last.getCustomElem().getData(), StandardCharsets.UTF_8).contains("好的，三点见"));
    }
}
