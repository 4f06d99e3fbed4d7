package com.rallato.clientapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import app.config.LoginProvider;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.extra.SmsValidateActivity;
import com.rallato.extra.SwitchCompanyActivity;
import com.rallato.newlogin.R;
import com.rallato.recommend.company.view.UserCompanyItem;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import router.RouterResponse;
import unnamed.Router;

/** L2 forgotten password, L5 pick and switch company, L8 WeChat binding, L12 standalone SMS check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Taps the row that shows this text: the text itself or the nearest parent that listens. */
    static void tapRow(Activity a, String label) {
        View v = AppHarness.find(a.getWindow().getDecorView(), label);
        assertNotNull("shows " + label, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHarness.idle();
    }

    /** Whether the company row showing this name shows the selected mark. */
    static boolean marked(Activity a, String name) {
        for (UserCompanyItem row : AppHarness.all(a.getWindow().getDecorView(), UserCompanyItem.class)) {
            if (AppHarness.find(row, name) == null) continue;
            for (ImageView icon : AppHarness.all(row, ImageView.class)) {
                if (icon.isShown() && Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_item_select_on) return true;
            }
        }
        return false;
    }

    @Test
    public void forgottenPasswordAsksForTheCodeThenForTheNewPassword() {
        Activity login = LoginTest.openLogin(LoginTest.home());
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(LoginTest.PHONE);
        login.findViewById(R.id.forget_password_btn).performClick();
        AppHarness.idle();
        assertEquals(LoginTest.PHONE, ((EditText) login.findViewById(R.id.account_input_ed)).getText().toString());

        login.findViewById(R.id.submit_btn).performClick();
        AppHarness.idle();
        String code = AppHarness.server().lastCodeFor(LoginTest.PHONE);
        assertNotNull("the server sent a reset code", code);
        LoginTest.enterCode(login, code);

        // Back on the reset page, now asking for the new password.
        assertTrue(AppHarness.visibleTexts().contains(login.getString(R.string.set_new_password_str)));
        assertTrue(login.findViewById(R.id.password_tv_layout).isShown());
        assertFalse(login.findViewById(R.id.account_input_ed).isEnabled());
    }

    @Test
    public void userWithTwoCompaniesPicksOneThenSwitches() {
        Activity login = LoginTest.openLogin(LoginTest.home());
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText("13800000002");
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        LoginTest.enterCode(login, AppHarness.server().lastCodeFor("13800000002"));

        // L5 pick: the ticket names two companies, so the user chooses one to log in with.
        tapRow(login, "南山创新材料股份有限公司");
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
        assertEquals("c2002", LoginProvider.LoginProviderHelper.getProvider().getCompanyId());

        // L5 switch: the route opens the company list read from the server.
        Router.INSTANCE.open(Uri.parse("qzd://app/login/skipToSwitchCompanyView"), login);
        Activity switcher = AppHarness.follow(login);
        assertEquals(SwitchCompanyActivity.class, switcher.getClass());
        // the current company is the one marked
        assertTrue(marked(switcher, "南山创新材料股份有限公司"));
        assertFalse(marked(switcher, "星海通科技有限公司"));
        tapRow(switcher, "星海通科技有限公司");
        assertEquals(switcher.getString(R.string.switch_success), ShadowToast.getTextOfLatestToast());
        assertEquals("c2001", LoginProvider.LoginProviderHelper.getProvider().getCompanyId());
    }

    @Test
    public void weChatBindingNeedsTheWeChatAppAndUnboundAccountsAnswerNull() {
        Activity home = LoginTest.home();
        Activity login = LoginTest.openLogin(home);
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(LoginTest.PHONE);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        LoginTest.enterCode(login, AppHarness.server().lastCodeFor(LoginTest.PHONE));

        List<RouterResponse> answers = new java.util.ArrayList<>();
        Router.start(Uri.parse("qzd://app/login/checkWxBind"), home, null, new Pair[0], AppHarness.collect(answers));
        AppHarness.idle();
        Object bound = answers.isEmpty() ? "unanswered" : answers.get(answers.size() - 1).data;
        assertNull("not bound yet", bound);

        // The guest home asks for a login as it opens, so the login screen stands over it.
        Activity homeScreen = AppHarness.shown(com.rallato.clientapp.main.HomeActivity.class);
        Router.INSTANCE.open(Uri.parse("qzd://app/login/bindWx"), homeScreen);
        AppHarness.idle();
        // The device has no WeChat app (the SDK stand-in says so), so binding stops there.
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        Router.INSTANCE.open(Uri.parse("qzd://app/login/unbindWx"), homeScreen);
        AppHarness.idle();
        assertEquals("解绑失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void standaloneSmsCheckReturnsTheServersCodeId() {
        Activity home = LoginTest.home();
        Router.INSTANCE.open(Uri.parse("qzd://app/login/toSmsValidata"), home,
                new Pair<>("phone", LoginTest.PHONE), new Pair<>("smsValidateType", 12),
                new Pair<>("requestCode", 7));
        AppHarness.follow(home);
        // The guest home may ask for a login as it opens; the check page is the one the route started.
        Activity check = AppHarness.shown(SmsValidateActivity.class);
        assertNotNull("the route opened the check page", check);

        String code = AppHarness.server().lastCodeFor(LoginTest.PHONE);
        assertNotNull("opening the page sent a code", code);
        LoginTest.enterCode(check, code);

        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(check).getResultCode());
        assertTrue(Shadows.shadowOf(check).getResultIntent().getStringExtra("codeId").startsWith("CODE-"));
    }
}
