package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import com.rallato.clientapp.im.group.TransferGroupActivity;
import com.rallato.clientapp.org.PickPeopleTest;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** I11: the creator leaving the group picks a member on the transfer page, confirms, and that member owns it. */
@RunWith(RobolectricTestRunner.class)
public class TransferGroupTest {

    @Test
    public void thePickedMemberBecomesTheOwner() throws InterruptedException {
        // 张三 makes a group with 李四 (an app user) and 陈晓明 (a member without the app).
        Activity picker = PickPeopleTest.openPicker(ImLoginTest.logIn("13800000001"));
        View root = picker.getWindow().getDecorView();
        PickPeopleTest.clickRow(root, "从通讯录中选择");
        PickPeopleTest.clickRow(root, "组织架构");
        PickPeopleTest.clickRow(root, "李四");
        PickPeopleTest.clickRow(root, "研发中心(3)");
        PickPeopleTest.clickRow(root, "陈晓明");
        AppHarness.tap("完成(2)");
        Activity chat = AppHarness.follow(picker);
        AppHarness.showWindow(chat);
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        chat.findViewById(com.rallato.clientapp.im.R.id.im_more2).performClick();
        Activity settings = AppHarness.follow(chat);
        AppHarness.showWindow(settings);
        Thread.sleep(850);
        AppHarness.tap("退出群聊");
        Activity transfer = AppHarness.follow(settings);
        assertEquals(TransferGroupActivity.class, transfer.getClass());
        AppHarness.showWindow(transfer);
        assertNotNull(AppHarness.find(transfer.getWindow().getDecorView(), "李四")); // the app user is listed
        assertNull(AppHarness.find(transfer.getWindow().getDecorView(), "张三")); // the owner himself is not
        AppHarness.tap("李四");
        AppHarness.showWindow(transfer);
        ImageView mark = PickPeopleTest.rowOf(transfer.getWindow().getDecorView(), "李四").findViewById(com.rallato.clientapp.im.R.id.iv_transfer);
        assertTrue(mark.isShown() && mark.getDrawable() != null); // the picked row is marked
        AppHarness.tap("确定");
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        Shadows.shadowOf(settings).receiveResult(Shadows.shadowOf(settings).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(transfer).getResultCode(), Shadows.shadowOf(transfer).getResultIntent());
        AppHarness.idle();
        assertEquals("im_u1002", V2TIMStandIn.groupOwner("g_new1"));
        assertEquals(List.of("im_u1002", "im_m2003"), V2TIMStandIn.groupMembers("g_new1"));
    }
}
