/*
 * One test logs in, by SMS, a number that belongs to no company and opens the company search route
 * with a search key. It checks that only the matching company is listed and that its row shows the
 * join button. Tapping the row opens a dialog, and its first item sends the join request. A second
 * identical request must then bring up the server's refusal toast.
 */
package com.rallato.clientapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.newlogin.R;
import com.rallato.newlogin.associated.search.AssociatedEnterpriseSearchActivity;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.Router;

/** L7: find a company by name (qzd://app/login/associatedCompany) and ask to join it. */
@RunWith(RobolectricTestRunner.class)
public class JoinCompanyTest {

    /**
     * The server holds this number with no company attached, so the search-and-join flow applies
     * to it.
     */
    static final String NEWCOMER = "13800000003";

    @Test
    public void userWithoutCompanyFindsOneAndAsksToJoin() {
        Activity home = LoginTest.home();
        Activity login = LoginTest.openLogin(home);
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(NEWCOMER);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        LoginTest.enterCode(login, AppHarness.server().lastCodeFor(NEWCOMER));

        // The searchKey extra is what narrows the list, and only one company on the server matches
        // it.
        Router.INSTANCE.open(Uri.parse("qzd://app/login/associatedCompany"), home, new Pair<>("searchKey", "南山"));
        Activity search = AppHarness.follow(home);
        assertEquals(AssociatedEnterpriseSearchActivity.class, search.getClass());
        assertTrue(AppHarness.visibleTexts().contains("南山创新材料股份有限公司"));
        assertTrue("one match only", !AppHarness.visibleTexts().contains("前海数据服务有限公司"));
        assertTrue("the row's button has its word", AppHarness.visibleTexts().contains("加入"));

        AccountTest.tapRow(search, "南山创新材料股份有限公司");

        // The dialog is read as the latest one shown, since it has no handle in the test.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(choose);
        // performItemClick at position 0 chooses the first entry without needing its view.
        choose.getListView().performItemClick(null, 0, 0);
        AppHarness.idle();
        // The toast text must match exactly; it confirms that the request reached the server and
        // was accepted.
        assertEquals("申请提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // A second request for the same company is refused by the server.
        AccountTest.tapRow(search, "南山创新材料股份有限公司");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppHarness.idle();
        assertEquals("已提交申请，请等待审核", ShadowToast.getTextOfLatestToast());
    }
}
