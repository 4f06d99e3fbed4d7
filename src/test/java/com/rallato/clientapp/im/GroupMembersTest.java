package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.im.group.setting.member.KtGroupMembersActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.library.sidebar.IndexBar.widget.IndexBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I10: the group settings' member row lists the group's members. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    @Test
    public void theMemberRowListsTheMembers() throws InterruptedException {
        Activity settings = GroupDetailsTest.settingsOf("im_u2002");
        settings.findViewById(com.rallato.clientapp.im.R.id.look_group_member).performClick();
        Activity members = AppHarness.follow(settings);
        assertEquals(KtGroupMembersActivity.class, members.getClass());
        AppHarness.showWindow(members);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("李四"));
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("张三"));
        // No index bar draws its one tag, 群主, beside a member's row (the owner has the header).
        assertFalse(AppHarness.find(members.getWindow().getDecorView(), IndexBar.class).isShown());
    }
}
