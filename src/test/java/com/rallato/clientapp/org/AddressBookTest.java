package com.rallato.clientapp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.clientapp.org.addressbook.AddressBookActivity;
import com.rallato.clientapp.org.orgnazition.OrgStructureActivity;
import com.rallato.clientapp.org.orgnazition.SearchOrgActivity;
import com.rallato.clientapp.org.userdetail.UserDetailActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import unnamed.Router;

/** O1: the address book (qzd://app/org/skipToAddressBookActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    public static Activity openAddressBook(Activity from) {
        Router.INSTANCE.open(Uri.parse("qzd://app/org/skipToAddressBookActivity"), from);
        Activity page = AppHarness.follow(from);
        assertEquals(AddressBookActivity.class, page.getClass());
        AppHarness.idle();
        return page;
    }

    /** The admin sees the company, its structure entry, the department the admin belongs to and the management rows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adminSeesCompanyOwnDepartmentAndManagementRows() {
        Activity home = JoinRequestTest.logIn("13800000001");
        Activity book = openAddressBook(home);
        AppHarness.showWindow(book);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("星海通科技有限公司"));
        assertTrue(texts.toString(), texts.contains("组织架构"));
        assertTrue(texts.toString(), texts.contains("移动开发组"));
        assertTrue(texts.toString(), texts.contains("管理"));
        assertTrue(texts.toString(), texts.contains("添加成员"));
        assertTrue(texts.toString(), texts.contains("申请加入企业"));
        // The company's logo and the icons of 群聊, 申请加入企业, 组织架构 and the department show their pictures.
        int icons = 0;
        for (ImageView icon : AppHarness.all(book.findViewById(com.rallato.clientapp.org.R.id.rv_address_book), ImageView.class)) {
            if (icon.getId() == com.rallato.clientapp.org.R.id.ivAvatar && icon.isShown() && icon.getDrawable() != null) icons++;
        }
        assertEquals(5, icons);
        // The company row: 管理 stands beside the company's name, not under it.
        int[] name = new int[2];
        int[] manage = new int[2];
        AppHarness.find(book.getWindow().getDecorView(), "星海通科技有限公司").getLocationOnScreen(name);
        AppHarness.find(book.getWindow().getDecorView(), "管理").getLocationOnScreen(manage);
        assertTrue(manage[0] > name[0] && manage[1] < name[1] + AppHarness.find(book.getWindow().getDecorView(), "星海通科技有限公司").getHeight());
    }

    /** O2: the company structure opens from the address book; the colleague search finds people by name. */
    @Test
    public void structureAndColleagueSearch() {
        Activity home = JoinRequestTest.logIn("13800000001");
        Activity book = openAddressBook(home);
        AppHarness.showWindow(book);
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "组织架构");
        Activity structure = AppHarness.follow(book);
        assertEquals(OrgStructureActivity.class, structure.getClass());
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("研发中心"));

        structure.findViewById(com.rallato.clientapp.org.R.id.tv_structure_search).performClick();
        Activity search = AppHarness.follow(structure);
        assertEquals(SearchOrgActivity.class, search.getClass());
        ((EditText) AppHarness.find(search.getWindow().getDecorView(), EditText.class)).setText("陈");
        AppHarness.idle();
        List<String> texts = AppHarness.visibleTexts();
        // A hit reads "name (nickname)".
        assertTrue(texts.toString(), texts.contains("陈晓明 (陈晓明)"));
        assertTrue(texts.toString(), !texts.contains("刘芳"));
    }

    /** O3: a frequent contact's profile shows the company, the department path and the phone (masked for others) under its back arrow. */
    @Test
    public void frequentContactProfile() {
        Activity home = JoinRequestTest.logIn("13800000001");
        Activity book = openAddressBook(home);
        AppHarness.showWindow(book);
        // The frequent contacts are at the end of the list.
        RecyclerView list = book.findViewById(com.rallato.clientapp.org.R.id.rv_address_book);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.idle();
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "陈晓明");
        Activity profile = AppHarness.follow(book);
        assertEquals(UserDetailActivity.class, profile.getClass());
        AppHarness.idle();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("星海通科技有限公司-研发中心"));
        assertTrue(texts.toString(), texts.contains("137****0003"));
        // The title bar's back arrow is the back arrow's picture, as on the other pages.
        assertEquals(com.rallato.clientapp.org.R.mipmap.common_back_arrow_black, org.robolectric.Shadows.shadowOf(
                ((ImageView) profile.findViewById(com.rallato.clientapp.org.R.id.img_back)).getDrawable()).getCreatedFromResId());
    }
}
