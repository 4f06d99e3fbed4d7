package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.im.chat.CvsDetailActivity;
import com.rallato.clientapp.org.PickPeopleTest;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I8: two colleagues picked from the address book's add button make a new group named after them, whose chat opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Test
    public void twoPickedColleaguesMakeAGroupWhoseChatOpens() {
        Activity picker = PickPeopleTest.openPicker(ImLoginTest.logIn("13800000001"));
        View root = picker.getWindow().getDecorView();
        PickPeopleTest.clickRow(root, "从通讯录中选择");
        PickPeopleTest.clickRow(root, "组织架构");
        PickPeopleTest.clickRow(root, "研发中心(3)");
        PickPeopleTest.clickRow(root, "陈晓明");
        PickPeopleTest.clickRow(root, "移动开发组(2)");
        PickPeopleTest.clickRow(root, "周杰");
        AppHarness.tap("完成(2)");
        Activity chat = AppHarness.follow(picker);
        assertEquals(CvsDetailActivity.class, chat.getClass());
        assertEquals(List.of("im_u1001", "im_m2003", "im_m2005"), V2TIMStandIn.groupMembers("g_new1"));
        // The group is named after its members, its creator first, and the join tip names the colleagues.
        AppHarness.showWindow(chat);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("张三、陈晓明、周杰")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("\"陈晓明\"、\"周杰\"")));
    }
}
