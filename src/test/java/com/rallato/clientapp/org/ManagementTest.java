package com.rallato.clientapp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.rallato.clientapp.org.management.OrgManagementActivity;
import com.rallato.clientapp.org.management.addDepartment.AddDepartmentActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** O6 members and departments admin: the address book's "管理" button (OrgManagementActivity). */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

    static Activity openManagement() {
        Activity home = JoinRequestTest.logIn("13800000001");
        // The home page reloads the company and the user's permissions when they change.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.permission.change.action"));
        AppHarness.idle();
        Activity book = AddressBookTest.openAddressBook(home);
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "管理");
        Activity page = AppHarness.follow(book);
        assertEquals(OrgManagementActivity.class, page.getClass());
        AppHarness.idle();
        return page;
    }

    /** O6: the admin adds a department below the company; the stand-in keeps it. */
    @Test
    public void adminAddsADepartment() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "添加部门");
        Activity add = AppHarness.follow(page);
        assertEquals(AddDepartmentActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.edName)).setText("测试部");
        add.findViewById(R.id.dTvDepartMent).performClick();
        Activity pick = AppHarness.follow(add);
        AppHarness.idle();
        PickPeopleTest.clickRow(pick.getWindow().getDecorView(), "星海通科技有限公司");
        AppHarness.idle();
        add.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }
}
