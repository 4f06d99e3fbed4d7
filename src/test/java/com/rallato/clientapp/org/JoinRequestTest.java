package com.rallato.clientapp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import app.config.LoginProvider;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.work.apply.CompanyApplyDealActivity;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.Router;

/** O9: approve or reject a join request (qzd://app/oa/skipToApplyCompanyApprovalActivity). */
@RunWith(RobolectricTestRunner.class)
public class JoinRequestTest {

    /** Starts the app, agrees to the terms and logs in with the SMS code the stand-in sends. */
    static Activity logIn(String phone) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        AppHarness.logIn(home, phone);
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
        return home;
    }

    static Activity openRequest(Activity from, String inviteId) {
        Router.INSTANCE.open(Uri.parse("qzd://app/oa/skipToApplyCompanyApprovalActivity"), from, new Pair<>("inviteId", inviteId));
        Activity page = AppHarness.follow(from);
        assertEquals(CompanyApplyDealActivity.class, page.getClass());
        return page;
    }

    /** An admin of the company agrees; the request turns agreed, the new member's details are next and the requester is a member. */
    @Test
    public void adminAgreesToAJoinRequest() {
        Activity home = logIn("13800000001");
        Activity page = openRequest(home, "i5001");
        assertTrue(AppHarness.visibleTexts().contains("申请人：孙七"));
        assertTrue(AppHarness.visibleTexts().contains("申请理由：市场部新同事，请通过"));

        page.findViewById(com.rallato.work.R.id.agree_btn).performClick();
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().contains("完善成员信息"));
        assertFalse(AppHarness.visibleTexts().contains("同意"));

        // The requester has joined: the company's structure lists 孙七.
        Activity book = AddressBookTest.openAddressBook(page);
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "组织架构");
        Activity structure = AppHarness.follow(book);
        assertTrue(AppHarness.visibleTexts().toString(), PickPeopleTest.shows(structure.getWindow().getDecorView(), "孙七"));
    }

    /** A user of another company may not review: the page says so and the request stays pending. */
    @Test
    public void userOfAnotherCompanyCannotReview() {
        Activity home = logIn("13900000004");
        Activity page = openRequest(home, "i5002");
        assertTrue(AppHarness.visibleTexts().contains("申请人：吴八"));

        page.findViewById(com.rallato.work.R.id.refuse_btn).performClick();
        AppHarness.idle();
        assertEquals("您没有审核加入申请的权限", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.visibleTexts().contains("拒绝"));
        assertTrue(AppHarness.visibleTexts().contains("同意"));
    }

    /** O8: an admin opens the join requests of the company from the address book. */
    @Test
    public void adminListsJoinRequests() {
        Activity home = logIn("13800000001");
        Activity book = AddressBookTest.openAddressBook(home);
        PickPeopleTest.clickRow(book.getWindow().getDecorView(), "申请加入企业");
        Activity list = AppHarness.follow(book);
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("孙七"));
        assertTrue(AppHarness.visibleTexts().contains("吴八"));

        // O8: the admin approves from the list; the approval page opens with the request done.
        // (吴八's request: adminAgreesToAJoinRequest may already have handled 孙七's in this JVM.)
        View row = PickPeopleTest.rowOf(list.getWindow().getDecorView(), "吴八");
        row.findViewById(com.rallato.clientapp.org.R.id.pass_btn).performClick();
        AppHarness.idle();
        Activity page = AppHarness.follow(list);
        assertEquals(CompanyApplyDealActivity.class, page.getClass());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("完善成员信息"));
        // O8: the admin's own review reads 已同意 in the list.
        AppHarness.showWindow(list);
        assertTrue(PickPeopleTest.shows(PickPeopleTest.rowOf(list.getWindow().getDecorView(), "吴八"), "已同意"));
    }
}
