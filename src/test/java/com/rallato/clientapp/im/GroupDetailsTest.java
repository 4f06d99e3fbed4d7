package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.clientapp.im.group.GroupDeleteMemberActivity;
import com.rallato.clientapp.im.group.GroupDetailsActivity;
import com.rallato.clientapp.im.editor.UpdateGroupNameActivity;
import com.rallato.clientapp.org.userdetail.UserDetailActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** I9: a group chat's group button opens the group's settings: its name, member count and labelled rows. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest {

    /** Opens the message centre from the home page and, from its row, the chat named {@code name}. */
    static Activity openChat(Activity home, String name) {
        ImRoutesTest.answer(home, "qzd://app/im/goToMessage");
        Activity centre = AppHarness.follow(home);
        AppHarness.showWindow(centre);
        AppHarness.tap(name);
        return AppHarness.follow(centre);
    }

    /** Logs in as 张三 and opens the settings of 项目群 (张三 and 李四, owned by ownerID) from its chat. */
    static Activity settingsOf(String ownerID) throws InterruptedException {
        return settingsOf(ownerID, null);
    }

    /** As {@link #settingsOf(String)}, the group being companyId's when not null. */
    static Activity settingsOf(String ownerID, String companyId) throws InterruptedException {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        V2TIMStandIn.createGroup("g_i9", "项目群", ownerID, ownerID.equals("im_u1001") ? "im_u2002" : "im_u1001");
        if (companyId != null) V2TIMStandIn.setGroupCustomInfo("g_i9", "CompanyId", companyId);
        AppHarness.idle();
        Activity chat = openChat(home, "项目群");
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        chat.findViewById(com.rallato.clientapp.im.R.id.im_more2).performClick();
        Activity settings = AppHarness.follow(chat);
        AppHarness.showWindow(settings);
        Thread.sleep(850);
        return settings;
    }

    @Test
    public void theGroupButtonOfAGroupChatOpensItsSettings() throws InterruptedException {
        Activity settings = settingsOf("im_u2002");
        assertEquals(GroupDetailsActivity.class, settings.getClass());
        View root = settings.getWindow().getDecorView();
        assertNotNull(AppHarness.find(root, "项目群"));
        assertNotNull(AppHarness.find(root, "群设置(2)"));
        assertNotNull(AppHarness.find(root, "退出群聊"));
    }

    /** The 群备注 row opens its editor: an empty value keeps 保存 off; a new one is saved and shown in the settings. */
    @Test
    public void theUserSetsHisGroupRemark() throws InterruptedException {
        Activity settings = settingsOf("im_u2002");
        settings.findViewById(com.rallato.clientapp.im.R.id.edit_remark_name).performClick();
        Activity editor = AppHarness.follow(settings);
        assertEquals(UpdateGroupNameActivity.class, editor.getClass());
        AppHarness.showWindow(editor);
        EditText field = AppHarness.find(editor.getWindow().getDecorView(), EditText.class);
        field.setText("");
        AppHarness.idle();
        assertFalse(AppHarness.find(editor.getWindow().getDecorView(), "保存").isEnabled());
        field.setText("老张");
        AppHarness.idle();
        Thread.sleep(850);
        AppHarness.tap("保存");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertNotNull(AppHarness.find(settings.getWindow().getDecorView(), "老张"));
    }

    /** I9: a member tapped in the settings' member grid opens the member's profile. */
    @Test
    public void aMemberTappedInTheGridOpensHisProfile() throws InterruptedException {
        Activity settings = settingsOf("im_u1002");
        AppHarness.tap("李四");
        Activity profile = AppHarness.follow(settings);
        assertEquals(UserDetailActivity.class, profile.getClass());
        AppHarness.showWindow(profile);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("138****0002"));
    }

    /** I9/I10: the owner's remove tile shows in the member grid and opens 移除成员, which removes the member picked. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOwnerRemovesAMember() throws InterruptedException {
        Activity settings = settingsOf("im_u1001", "c2001"); // the remove tile is for the owner of a company's group
        RecyclerView grid = settings.findViewById(com.rallato.clientapp.im.R.id.group_member_recycler_view);
        View tile = grid.getChildAt(grid.getChildCount() - 1);
        View icon = tile.findViewById(com.rallato.clientapp.im.R.id.iv_head);
        assertTrue(icon.getWidth() + "x" + icon.getHeight(), icon.isShown() && icon.getHeight() > 0);
        // The remove and add tiles show their pictures.
        assertNotNull(((android.widget.ImageView) icon).getDrawable());
        assertNotNull(((android.widget.ImageView) grid.getChildAt(grid.getChildCount() - 2).findViewById(com.rallato.clientapp.im.R.id.iv_head)).getDrawable());
        tile.performClick();
        Activity remove = AppHarness.follow(settings);
        assertEquals(GroupDeleteMemberActivity.class, remove.getClass());
        AppHarness.showWindow(remove);
        // The row: the check box stands beside the name, not under it.
        assertTrue(AppHarness.beside(AppHarness.find(remove.getWindow().getDecorView(), "李四"), remove.findViewById(com.rallato.clientapp.im.R.id.item_cb)));
        Thread.sleep(850);
        AppHarness.tap("李四");
        AppHarness.tap("完成(1)");
        assertEquals("删除成员成功", ShadowToast.getTextOfLatestToast());
        assertTrue(remove.isFinishing());
        assertEquals(java.util.List.of("im_u1001"), V2TIMStandIn.groupMembers("g_i9"));
        Shadows.shadowOf(settings).receiveResult(Shadows.shadowOf(settings).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(remove).getResultCode(), Shadows.shadowOf(remove).getResultIntent());
        AppHarness.idle();
        assertNotNull(AppHarness.find(settings.getWindow().getDecorView(), "群设置(1)"));
    }
}
