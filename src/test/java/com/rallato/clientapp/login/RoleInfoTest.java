/*
 * Three Robolectric tests log a user in, open the industry page by route or the role page through
 * the TalneTixUpdateKt starter, and tap rows by their text. The first checks that the industry
 * page starts with nothing ticked and 下一步 disabled until a pick, and that its content sits below
 * the title bar. The second ticks two industries, saves, and reads the count back on the profile.
 * The third checks the toast for an empty choice and the result intent that the role page hands
 * back.
 */
package com.rallato.clientapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import app.talnetix.TalneTixUpdateKtKt;
import com.rallato.clientapp.common.common.bean.TalneTixBean;
import com.rallato.clientapp.me.roleupdate.TalneTixUpdateActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.newlogin.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** L11: choose the enterprise role (qzd://app/roleInfo/update/fragment) and the industries (qzd://app/roleInfo/showThousandCompany). */
@RunWith(RobolectricTestRunner.class)
public class RoleInfoTest {

    @Test
    public void theIndustryPageTicksNoneTheUserHasNotPicked() {
        Activity home = AppHarness.startAndAgree();
        // The industry page is opened after logging in, from the same home activity.
        AppHarness.logIn(home, LoginTest.PHONE);
        unnamed.Router.INSTANCE.open(android.net.Uri.parse("qzd://app/roleInfo/showThousandCompany"), home);
        Activity page = AppHarness.follow(home);
        assertEquals(com.rallato.roleinfo.ThousandCompanyActivity.class, page.getClass());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("制造业"));
        assertFalse("nothing ticked: 下一步 waits for a pick", page.findViewById(R.id.update_role_btn).isEnabled());
        AppHarness.showWindow(page);
        // showWindow lays the page out so getTop and getBottom hold real positions; before layout
        // both could be zero, and the comparison would hold anyway.
        assertTrue("the page starts below the title bar and its 跳过", page.findViewById(com.rallato.clientapp.R.id.role_update_container).getTop()
                >= AppHarness.find(page.getWindow().getDecorView(), "跳过").getBottom());

        // tapRow climbs from the label to the nearest parent that listens for clicks, so a single
        // tap ticks the row and enables 下一步.
        AccountTest.tapRow(page, "制造业");
        assertTrue(page.findViewById(R.id.update_role_btn).isEnabled());
    }

    @Test
    public void industriesChosenThereShowOnTheProfile() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        // The 我的 tab is opened before logging in.
        AppHarness.tap("我的");
        AppHarness.logIn(home, "13900000004");
        // home is followed again afterwards so the routes below start from whichever activity is
        // then on top.
        home = AppHarness.follow(home);
        unnamed.Router.INSTANCE.open(android.net.Uri.parse("qzd://app/roleInfo/showThousandCompany"), home);
        AppHarness.follow(home);
        // Two industries are ticked, which is why the profile row later reads 已选2项.
        AppHarness.tap("制造业");
        AppHarness.tap("生物医药");
        AppHarness.tap("下一步");
        AppHarness.tap("融资上市");
        AppHarness.tap("保存");

        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        // The profile opens when the account's display name is tapped in the 我的 tab.
        AppHarness.tap("赵六");
        Activity profile = AppHarness.follow(home);
        assertEquals(com.rallato.clientapp.me.MeInfoActivity.class, profile.getClass());
        android.view.View row = profile.findViewById(com.rallato.clientapp.R.id.ctv_me_info_industry_preference);
        // The count is looked up inside the industry preference row only, so the same text
        // elsewhere does not satisfy the check.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.find(row, "已选2项") != null);
    }

    @Test
    public void chosenRoleIsSavedAndHandedBack() {
        Activity home = LoginTest.home();
        Activity login = LoginTest.openLogin(home);
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(LoginTest.PHONE);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        // The role page needs a logged-in user, so the test completes the SMS login first.
        LoginTest.enterCode(login, AppHarness.server().lastCodeFor(LoginTest.PHONE));

        // The role page is started by the Kotlin starter rather than by a route, from home, so
        // follow(home) finds it.
        TalneTixUpdateKtKt.startTalneTixUpdate(home, "role", 1, null);
        Activity roles = AppHarness.follow(home);
        assertEquals(TalneTixUpdateActivity.class, roles.getClass());
        assertTrue(AppHarness.visibleTexts().contains("销售/市场"));

        // Nothing chosen: the page says so and stays.
        roles.findViewById(R.id.update_role_btn).performClick();
        AppHarness.idle();
        // The page stays open after this toast, so the same activity takes the pick below.
        assertEquals("您还未选择您的角色", ShadowToast.getTextOfLatestToast());

        AccountTest.tapRow(roles, "销售/市场");
        roles.findViewById(R.id.update_role_btn).performClick();
        AppHarness.idle();

        assertTrue("the server took the role and the page closed", roles.isFinishing());
        // The result code 100 and the list extra are what the caller reads back.
        assertEquals(100, Shadows.shadowOf(roles).getResultCode());
        Intent result = Shadows.shadowOf(roles).getResultIntent();
        List<TalneTixBean> chosen = result.getParcelableArrayListExtra("list");
        assertEquals(1, chosen.size());
        // One pick gives one bean, and its key is the server's code for the row rather than its
        // label.
        assertEquals("SALES", chosen.get(0).getKey());
    }
}
