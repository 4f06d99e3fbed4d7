package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.google.gson.JsonObject;
import com.rallato.clientapp.im.chat.CvsMsgReadPersonCountActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I3: in a staff group, the read label of one's own message opens its receivers: who read it and who didn't. */
@RunWith(RobolectricTestRunner.class)
public class ReadListTest {

    @Test
    public void theReadLabelOfAStaffGroupMessageOpensItsReceivers() {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        V2TIMStandIn.addUser("im_u2003", "王五", "");
        V2TIMStandIn.createGroup("g_i3", "员工群", "im_u1001", "im_u2002", "im_u2003");
        V2TIMStandIn.setGroupCustomInfo("g_i3", "InternalFlag", "4");
        JsonObject content = new JsonObject();
        content.addProperty("content", "周五团建");
        content.addProperty("contentType", "text/plain");
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", "qimmsg");
        wrapper.addProperty("data", content.toString());
        V2TIMStandIn.send("im_u1001", "group_g_i3", wrapper.toString()); // 张三's own message, sent from his other device
        V2TIMStandIn.readGroup("im_u2002", "g_i3"); // 李四 reads it, 王五 doesn't
        AppHarness.idle();
        Activity chat = GroupDetailsTest.openChat(home, "员工群");
        AppHarness.showWindow(chat);
        AppHarness.tap("未读");
        Activity readers = AppHarness.follow(chat);
        assertEquals(CvsMsgReadPersonCountActivity.class, readers.getClass());
        AppHarness.showWindow(readers);
        List<String> texts = AppHarness.visibleTexts();
        // Its tabs count who read it and who didn't; the first tab lists who didn't.
        assertTrue(texts.toString(), texts.contains("未读(1)") && texts.contains("已读(1)") && texts.contains("王五"));
    }
}
