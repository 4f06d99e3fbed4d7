package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;
import com.rallato.clientapp.im.group.setting.member.KtGroupMembersActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.library.sidebar.IndexBar.widget.IndexBar;
import com.tencent.imsdk.v2.V2TIMStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I10: the group settings' member row lists the group's members. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    /** Opens 查看全部群成员 from the settings of 项目群 (张三 and 李四, owned by 李四, and those joining then). */
    static Activity openMembers(String... joining) throws InterruptedException {
        Activity settings = GroupDetailsTest.settingsOf("im_u2002");
        V2TIMStandIn.addGroupMembers("g_i9", joining);
        settings.findViewById(com.rallato.clientapp.im.R.id.look_group_member).performClick();
        Activity members = AppHarness.follow(settings);
        assertEquals(KtGroupMembersActivity.class, members.getClass());
        AppHarness.showWindow(members);
        return members;
    }

    @Test
    public void theMemberRowListsTheMembers() throws InterruptedException {
        openMembers();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("李四"));
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("张三"));
    }

    /** I10: the letter bar shows 群主 and the members' letters in order; touching its last letter shows Z, 张三's, not C of 陈晓明, who joined later. */
    @Test
    public void theLetterBarIndexesTheMembersAfterTheOwner() throws InterruptedException {
        Activity members = openMembers("im_m2003");
        IndexBar bar = AppHarness.find(members.getWindow().getDecorView(), IndexBar.class);
        assertTrue(bar.isShown());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() - 1, 0));
        TextView hint = members.findViewById(com.rallato.clientapp.im.R.id.tvSideBarHint);
        assertEquals("Z", hint.getText().toString());
    }
}
