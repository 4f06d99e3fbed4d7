package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.im.chat.CvsDetailActivity;
import com.rallato.clientapp.im.group.MyGroupActivity;
import com.rallato.clientapp.org.AddressBookTest;
import com.rallato.clientapp.org.PickPeopleTest;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I14: the address book's group chat row opens my groups, titled over its list; a listed group opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    @Test
    public void theAddressBooksGroupRowListsTheGroupsIAmIn() throws InterruptedException {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        V2TIMStandIn.createGroup("g_i14", "项目群", "im_u2002", "im_u1001");
        Activity book = AddressBookTest.openAddressBook(home);
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "群聊");
        Activity groups = AppHarness.follow(book);
        assertEquals(MyGroupActivity.class, groups.getClass());
        AppHarness.showWindow(groups);
        // The title is over the list.
        int[] title = new int[2];
        int[] row = new int[2];
        AppHarness.find(groups.getWindow().getDecorView(), "我的群聊").getLocationOnScreen(title);
        AppHarness.find(groups.getWindow().getDecorView(), "项目群").getLocationOnScreen(row);
        assertTrue(title[1] < row[1]);
        // The row: the member count stands beside the name, not under it.
        int[] count = new int[2];
        groups.findViewById(com.rallato.clientapp.im.R.id.memberNumber).getLocationOnScreen(count);
        assertTrue(count[0] > row[0] && count[1] < row[1] + AppHarness.find(groups.getWindow().getDecorView(), "项目群").getHeight());
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        AppHarness.tap("项目群");
        assertEquals(CvsDetailActivity.class, AppHarness.follow(groups).getClass());
    }

    /** I14: 群聊's back arrow shows, and its tap leaves the page. */
    @Test
    public void theGroupsBackArrowLeavesThePage() {
        Activity book = AddressBookTest.openAddressBook(ImLoginTest.logIn("13800000001"));
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "群聊");
        Activity groups = AppHarness.follow(book);
        assertTrue(groups.findViewById(com.rallato.clientapp.commonres.R.id.common_img_back).isShown());
        groups.findViewById(com.rallato.clientapp.commonres.R.id.common_title_back).performClick();
        assertTrue(groups.isFinishing());
    }
}
