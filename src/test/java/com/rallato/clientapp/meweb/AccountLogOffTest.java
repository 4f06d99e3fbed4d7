package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.logoff.AccountLogOffActivity;
import com.rallato.clientapp.me.setting.logoff.AccountSafeAndSupportActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * M7: delete my account. The settings hub that opens "account safety and support" can't come in
 * (it opens the about screen, which opens the daily-key check), so the test opens that screen
 * after logging in, as the hub does.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogOffTest {

    private static Activity loggedIn() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        return home;
    }

    @Test
    public void confirmingTheRemovalHandsItInAndShowsTheLastStep() throws InterruptedException {
        Activity home = loggedIn();
        // Step 3 as step 2 opens it once the SMS check has passed.
        Intent step3 = new Intent(home, AccountLogOffActivity.class)
                .putExtra("step", 3).putExtra("smsCodeId", "sms-1").putExtra("reason", "不再使用");
        Activity confirm = AppHarness.launch(step3);
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        confirm.findViewById(R.id.sure_btn).performClick();
        AppHarness.idle();
        Activity last = AppHarness.follow(confirm);
        assertEquals(AccountLogOffActivity.class, last.getClass());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("如有疑问请联系客服：400-000-0000"));

        // The stand-in now refuses a second removal: step 1 shows the blocked message.
        Activity support = AppHarness.launch(new Intent(home, AccountSafeAndSupportActivity.class));
        Thread.sleep(850);
        support.findViewById(R.id.log_off_btn).performClick();
        Activity step1 = AppHarness.follow(support);
        assertFalse("the button waits for the notice to be agreed", step1.findViewById(R.id.log_off_btn).isEnabled());
        step1.findViewById(R.id.ll_check).performClick();
        AppHarness.idle();
        AppHarness.tap("我已阅读并同意");
        assertTrue(step1.findViewById(R.id.log_off_btn).isEnabled());
        Thread.sleep(850);
        step1.findViewById(R.id.log_off_btn).performClick();
        AppHarness.idle();
        assertEquals("确定注销账号吗？", ShadowToast.getTextOfLatestToast());
    }
}
