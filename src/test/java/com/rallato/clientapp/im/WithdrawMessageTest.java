package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I2 (withdraw): one's own text withdrawn from its long-press menu is revoked on both sides. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawMessageTest {

    @Test
    public void aWithdrawnTextIsRevokedForBothSides() {
        Activity centre = MessageCentreTest.centreWithATextFromLiSi();
        AppHarness.tap("李四");
        Activity chat = AppHarness.follow(centre);
        ChatTest.send(chat, "发错了").performLongClick();
        AppHarness.idle();
        AppHarness.tap("撤回");
        AppHarness.tap("确定"); // the one-time tip: only messages of the last two minutes can be withdrawn
        AppHarness.tap("确定"); // "撤回这条消息？"
        AppHarness.showWindow(chat);
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), "你撤回了一条消息"));
        List<V2TIMMessage> peer = V2TIMStandIn.messages("im_u1002", "c2c_im_u1001");
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED, peer.get(peer.size() - 1).getStatus());
    }
}
