package com.rallato.clientapp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import com.rallato.clientapp.org.addressbook.AddressBookActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.Router;

/** O1: the address book (qzd://app/org/skipToAddressBookActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    static Activity openAddressBook(Activity from) {
        Router.INSTANCE.open(Uri.parse("qzd://app/org/skipToAddressBookActivity"), from);
        Activity page = AppHarness.follow(from);
        assertEquals(AddressBookActivity.class, page.getClass());
        AppHarness.idle();
        return page;
    }

    /** A member sees the company, its structure entry and the department the member belongs to. */
    @Test
    public void memberSeesCompanyAndOwnDepartment() {
        Activity home = JoinRequestTest.logIn("13800000001");
        openAddressBook(home);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("星海通科技有限公司"));
        assertTrue(texts.toString(), texts.contains("组织架构"));
        assertTrue(texts.toString(), texts.contains("移动开发组"));
    }
}
