/*
 * Drives the organization management pages as the admin account. Each test logs in afresh through
 * openManagement and moves from page to page with AppHarness.follow, which hands back the activity
 * that the previous page started. A form that opens a picker for a result (the structure, the
 * member picker, the permission list) gets the picker's result code and intent handed back by hand
 * with Robolectric's receiveResult, because Robolectric does not pass a finished activity's result
 * to its caller by itself. Outcomes are read from toasts, from finishing pages, from lists
 * reopened off the management page, or from the organization JSON that the harness's server keeps.
 */
package com.rallato.clientapp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.rallato.clientapp.org.addMember.AddMemberActivity;
import com.rallato.clientapp.org.addMember.AddMemberSucessActivity;
import com.rallato.clientapp.org.addMember.UpdateMemberActivity;
import com.rallato.clientapp.org.management.OrgManagementActivity;
import com.rallato.clientapp.org.management.addDepartment.AddDepartmentActivity;
import com.rallato.clientapp.org.management.allocation.AllocationManageEditActivity;
import com.rallato.clientapp.org.management.allocation.AllocationManageListActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** O6 members and departments admin, O7 sub-admins: the address book's "管理" button (OrgManagementActivity). */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

    /**
     * Logs in as the admin 13800000001 and walks from the address book to its 管理 row. It checks
     * that the page is OrgManagementActivity and idles once more before returning, so work the
     * page queued has run before a test clicks one of its rows.
     */
    static Activity openManagement() {
        Activity home = JoinRequestTest.logIn("13800000001");
        Activity book = AddressBookTest.openAddressBook(home);
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "管理");
        Activity page = AppHarness.follow(book);
        assertEquals(OrgManagementActivity.class, page.getClass());
        AppHarness.idle();
        return page;
    }

    /** The shown row of a form that carries this word as its hint (while nothing is picked into it). */
    static TextView hinted(Activity page, String hint) {
        // Looks at every TextView under the decor view, but only shown ones count, so a hidden
        // view with the same hint is passed over. String.valueOf turns the hint into text, and
        // contentEquals needs the whole hint to match, not just contain the word.
        for (TextView v : AppHarness.all(page.getWindow().getDecorView(), TextView.class)) {
            if (v.isShown() && hint.contentEquals(String.valueOf(v.getHint()))) return v;
        }
        // When no shown view matches, the test fails here with the missing hint, instead of
        // handing null to a caller that would click it.
        throw new AssertionError("no row shows the word " + hint);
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
        // The action bar's right text saves. The 保存成功 toast and the add page finishing together
        // show that the save went through.
        add.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    /** O6: the admin adds a member (name and phone only); the company's structure then lists the member. */
    @Test
    public void adminAddsAMemberWhoShowsInTheStructure() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "添加成员");
        Activity add = AppHarness.follow(page);
        assertEquals(AddMemberActivity.class, add.getClass());
        AppHarness.idle();
        ((EditText) add.findViewById(R.id.edName)).setText("赵小明");
        ((EditText) add.findViewById(R.id.edPhone)).setText("13700000011");
        // Saving with only a name and a phone must open AddMemberSucessActivity and finish the
        // form.
        add.findViewById(R.id.tv_actionbar_right).performClick();
        assertEquals(AddMemberSucessActivity.class, AppHarness.follow(add).getClass());
        assertTrue(add.isFinishing());

        // The address book is opened again from the management page, because the form is
        // finishing. The structure page is idled before it is searched for 赵小明.
        Activity book = AddressBookTest.openAddressBook(page);
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "组织架构");
        Activity structure = AppHarness.follow(book);
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), PickPeopleTest.shows(structure.getWindow().getDecorView(), "赵小明"));
    }

    /** O6: the admin picks a member in the structure, whose form opens filled, and renames the member. */
    @Test
    public void adminEditsAMember() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "编辑成员");
        Activity structure = AppHarness.follow(page);
        // 研发中心 is opened by its text. The structure page's window is then shown again before 陈晓明
        // is tapped; that tap ends the structure page with a result.
        AppHarness.tap("研发中心");
        AppHarness.showWindow(structure);
        AppHarness.tap("陈晓明");
        // Hands the structure page's result to the management page under the request that started
        // it. The management page then starts UpdateMemberActivity, which follow picks up.
        // getNextStartedActivityForResult is read once here, so this call must come before any
        // other page is started for a result.
        Shadows.shadowOf(page).receiveResult(Shadows.shadowOf(page).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(structure).getResultCode(), Shadows.shadowOf(structure).getResultIntent());
        Activity edit = AppHarness.follow(page);
        assertEquals(UpdateMemberActivity.class, edit.getClass());
        EditText name = edit.findViewById(R.id.edName);
        // The phone field already holding 13700000003 shows that the form opened with the picked
        // member's saved details.
        assertEquals("13700000003", ((EditText) edit.findViewById(R.id.edPhone)).getText().toString());
        name.setText("陈小明");
        // The position row's choices show up without a new activity, so 产品经理 is tapped by its text
        // after an idle.
        edit.findViewById(R.id.dtvPosition).performClick();
        AppHarness.idle();
        AppHarness.tap("产品经理");
        edit.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reads the companies JSON stored on the harness's server, so both the new name and the
        // positionName field must have reached the server, not just the form.
        assertTrue(AppHarness.server().orgJson("companies").contains("陈小明"));
        assertTrue(AppHarness.server().orgJson("companies").contains("\"positionName\":\"产品经理\""));
    }

    /** O6: 删除成员's row asks for the members to remove; the one the admin picks there shows in it, and 移除 turns on. */
    @Test
    public void adminPicksTheMembersToRemove() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "删除成员");
        Activity remove = AppHarness.follow(page);
        AppHarness.showWindow(remove);
        // The member row has no text until someone is picked, so it is found by its hint. After
        // the pick, dtvNumbers shows the picked name.
        pickChenXiaoming(remove, hinted(remove, "请选择要移除的成员"));
        assertEquals("陈晓明", ((TextView) remove.findViewById(R.id.dtvNumbers)).getText().toString());
        // Only checks that the right button (移除) is enabled once a member is picked; no removal is
        // sent.
        assertTrue(remove.findViewById(R.id.tv_actionbar_right).isEnabled());
    }

    /** O7: 设置主管理员 opens its page under its title, whose back arrow leaves it. */
    @Test
    public void theMasterAdminPageShowsItsTitleBar() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "设置主管理员");
        Activity master = AppHarness.follow(page);
        AppHarness.showWindow(master);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("更换主管理员"));
        // The null and isShown checks come first, so a page without its title bar fails as an
        // assertion and not as a NullPointerException on the click.
        View back = master.findViewById(R.id.tv_actionbar_back);
        assertTrue(back != null && back.isShown());
        back.performClick();
        assertTrue(master.isFinishing());
    }

    /** O7: the admin turns off one of a sub-admin's permissions; the list then shows the rest. */
    @Test
    public void adminChangesASubAdminsPermissions() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "设置子管理员");
        Activity list = AppHarness.follow(page);
        AppHarness.idle();
        PickPeopleTest.clickRow(list.getWindow().getDecorView(), "李四");
        Activity edit = AppHarness.follow(list);
        // The permission row opens the assign page. The select_btn in the 通讯录管理 row toggles that
        // permission, and 确定 ends the page with the new set. receiveResult puts that set into the
        // edit form before the form is saved.
        edit.findViewById(R.id.dtvPerssion).performClick();
        Activity assign = AppHarness.follow(edit);
        AppHarness.idle();
        AppHarness.showWindow(assign);
        PickPeopleTest.rowOf(assign.getWindow().getDecorView(), "通讯录管理").findViewById(R.id.select_btn).performClick();
        AppHarness.tap("确定");
        Shadows.shadowOf(edit).receiveResult(Shadows.shadowOf(edit).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(assign).getResultCode(), Shadows.shadowOf(assign).getResultIntent());
        edit.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Reopens the list from the management page. 李四's row must now show the three remaining
        // permissions joined with "、".
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "设置子管理员");
        Activity again = AppHarness.follow(page);
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), PickPeopleTest.shows(again.getWindow().getDecorView(), "成员管理、群管理、企业档案"));
    }

    /** O7: the admin makes a member a sub-admin with one permission; the list then shows the member. */
    @Test
    public void adminAddsASubAdmin() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "设置子管理员");
        Activity list = AppHarness.follow(page);
        AppHarness.tap("添加");
        Activity add = AppHarness.follow(list);
        AppHarness.showWindow(add);
        // Both the member row and the permission row show only a hint while empty, so hinted finds
        // them by 成员 and 权限.
        pickChenXiaoming(add, hinted(add, "成员"));
        hinted(add, "权限").performClick();
        Activity assign = AppHarness.follow(add);
        AppHarness.showWindow(assign);
        PickPeopleTest.rowOf(assign.getWindow().getDecorView(), "通讯录管理").findViewById(R.id.select_btn).performClick();
        AppHarness.tap("确定");
        Shadows.shadowOf(add).receiveResult(Shadows.shadowOf(add).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(assign).getResultCode(), Shadows.shadowOf(assign).getResultIntent());
        add.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        // Adding a sub-admin answers 添加成功, while the edit forms above answer 保存成功.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "设置子管理员");
        Activity again = AppHarness.follow(page);
        assertTrue(AppHarness.visibleTexts().toString(), PickPeopleTest.shows(again.getWindow().getDecorView(), "陈晓明"));
    }

    /** O7: the admin lists the sub-admins with their permissions and removes one. */
    @Test
    public void adminRemovesASubAdmin() {
        Activity page = openManagement();
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "设置子管理员");
        Activity list = AppHarness.follow(page);
        assertEquals(AllocationManageListActivity.class, list.getClass());
        AppHarness.idle();
        // 全部权限 is the text the list shows for a sub-admin who holds every permission.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("全部权限"));
        assertTrue(AppHarness.visibleTexts().contains("刘芳"));

        PickPeopleTest.clickRow(list.getWindow().getDecorView(), "刘芳");
        Activity edit = AppHarness.follow(list);
        assertEquals(AllocationManageEditActivity.class, edit.getClass());
        edit.findViewById(R.id.tvDelete).performClick();
        // Deleting waits on a confirm dialog; its right button confirms, and only then do the
        // toast and the finishing edit page follow.
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        AppHarness.idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // Opened again, the list no longer holds the removed sub-admin.
        PickPeopleTest.clickRow(page.getWindow().getDecorView(), "设置子管理员");
        Activity again = AppHarness.follow(page);
        AppHarness.idle();
        // 李四 still being listed shows that only the chosen sub-admin was dropped.
        assertTrue(PickPeopleTest.shows(again.getWindow().getDecorView(), "李四"));
        assertFalse(PickPeopleTest.shows(again.getWindow().getDecorView(), "刘芳"));
    }

    /** Picks 陈晓明 in the member picker that the page's row opens, and hands the pick back to the page. */
    private static void pickChenXiaoming(Activity page, View row) {
        // The row must start the picker for a result, because getNextStartedActivityForResult is
        // read at the end. The picker is walked by text: 组织架构, then 研发中心(3) (the department with
        // its head count), then 陈晓明, then 完成(1), where the 1 counts the picked people.
        row.performClick();
        Activity picker = AppHarness.follow(page);
        AppHarness.tap("组织架构");
        AppHarness.tap("研发中心(3)");
        AppHarness.tap("陈晓明");
        AppHarness.tap("完成(1)");
        Shadows.shadowOf(page).receiveResult(Shadows.shadowOf(page).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }
}
