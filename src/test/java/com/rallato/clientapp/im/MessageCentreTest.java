package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.im.chat.CvsDetailActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** I1: the message centre (qzd://app/im/goToMessage) lists the user's chats; a row opens its chat. I15: its assistant entries. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /** Logs in as 张三, lets his colleague 李四 (IM account im_u1002) send him a text and opens the message centre. */
    static Activity centreWithATextFromLiSi() {
        Activity home = ImLoginTest.logIn("13800000001");
        ImRoutesTest.textFrom("im_u1002", "im_u1001", "明天下午开会");
        ImRoutesTest.answer(home, "qzd://app/im/goToMessage");
        Activity centre = AppHarness.follow(home);
        AppHarness.showWindow(centre);
        return centre;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anotherUsersTextIsListedAndItsRowOpensTheChat() {
        Activity centre = centreWithATextFromLiSi();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("李四"));
        assertTrue(AppHarness.visibleTexts().contains("明天下午开会"));
        // The 客服 row's icon shows its picture.
        View row = AppHarness.find(centre.getWindow().getDecorView(), "示例官方客服");
        while (row.findViewById(com.rallato.clientapp.im.R.id.cvs_item_push_iv) == null) row = (View) row.getParent();
        assertNotNull(((android.widget.ImageView) row.findViewById(com.rallato.clientapp.im.R.id.cvs_item_push_iv)).getDrawable());
        AppHarness.tap("李四");
        assertTrue(AppHarness.follow(centre) instanceof CvsDetailActivity);
    }

    /** I15: the company assistant's chat is listed under the centre's 企业助手 entry, not under 暂无消息, and without the centre's push channels; opened, it shows the messages the backend holds for it and doesn't count its own unread ones by its back arrow. */
    @Test
    public void theCompanyAssistantsChatIsListedUnderItsEntry() {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("com_0001", "企业服务通知", "");
        ImRoutesTest.textFrom("com_0001", "im_u1001", "您的企业认证已通过");
        ImRoutesTest.answer(home, "qzd://app/im/goToMessage");
        Activity centre = AppHarness.follow(home);
        AppHarness.showWindow(centre);
        AppHarness.tap("企业助手");
        Activity assistant = AppHarness.follow(centre);
        AppHarness.showWindow(assistant);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("您的企业认证已通过") && !texts.contains("暂无消息"));
        assertNull(AppHarness.find(assistant.getWindow().getDecorView(), "政策推送"));
        AppHarness.tap("企业服务通知");
        Activity chat = AppHarness.follow(assistant);
        AppHarness.showWindow(chat);
        assertNotNull(AppHarness.find(chat.findViewById(com.rallato.clientapp.im.R.id.rvContent), "您的星海通认证资料已审核通过"));
        assertEquals(View.GONE, chat.findViewById(com.rallato.clientapp.im.R.id.txt_back).getVisibility());
    }
}
