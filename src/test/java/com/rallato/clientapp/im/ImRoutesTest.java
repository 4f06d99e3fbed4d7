package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.net.Uri;
import com.google.gson.JsonObject;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterResponse;
import unnamed.Router;

/** The IM routes other screens ask (qzd://app/im/...): the unread count behind the message centre's badge (I1). */
@RunWith(RobolectricTestRunner.class)
public class ImRoutesTest {

    /** Another user's phone sends a text message in the app's own envelope {type: qimmsg, data: content}. */
    static void textFrom(String fromUserID, String toUserID, String text) {
        textTo(fromUserID, "c2c_" + toUserID, text);
    }

    /** The same into a conversation ("c2c_<user>" or "group_<id>"). */
    static void textTo(String fromUserID, String conversationID, String text) {
        messageTo(fromUserID, conversationID, "text/plain", text);
    }

    /** A message of any content type ("file/*", "face/*", its content as the app's JSON) into a conversation. */
    static void messageTo(String fromUserID, String conversationID, String contentType, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        content.addProperty("contentType", contentType);
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", "qimmsg");
        wrapper.addProperty("data", content.toString());
        V2TIMStandIn.send(fromUserID, conversationID, wrapper.toString());
        AppHarness.idle();
    }

    static Object answer(Activity from, String uri) {
        List<RouterResponse> answers = new ArrayList<>();
        Router.INSTANCE.start(Uri.parse(uri), from, null, new Pair[0], AppHarness.collect(answers));
        AppHarness.idle();
        assertFalse("the route answered", answers.isEmpty());
        return answers.get(answers.size() - 1).data;
    }

    @Test
    public void theUnreadCountIsTheMessagesOthersSentThatAreNotRead() {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        textFrom("im_u2002", "im_u1001", "明天下午开会");
        textFrom("im_u2002", "im_u1001", "三楼会议室");
        assertEquals(2, answer(home, "qzd://app/im/reqUnreadCount"));
    }
}
