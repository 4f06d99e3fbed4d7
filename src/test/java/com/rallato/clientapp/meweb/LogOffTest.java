/*
 * Walks an account deletion end to end: settings hub, account and safety, account support, then
 * four removal steps. The helper next waits out the click guard, clicks a button and returns the
 * screen that click started, so each step is reached from the one before. Step 1 stays disabled
 * until the notice is agreed to. The SMS check screen's result is handed back to step 1 by hand,
 * and step 2 needs a chosen reason. After the last step the login state must report logged out.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.config.LoginProvider;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.logoff.AccountLogOffActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.ValidateInputView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * M7: delete my account, from account and safety: agree to the notice, pass the SMS check, give a
 * reason and confirm; the server removes the account and ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOffTest {

    /**
     * One number serves both to log in and to look up the SMS code the server last issued for it.
     */
    private static final String PHONE = "13800000001";

    /**
     * Returns the screen started by clicking the button with the given id on the given screen.
     */
    private static Activity next(Activity from, int button) throws InterruptedException {
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        from.findViewById(button).performClick();
        return AppHarness.follow(from);
    }

    @Test
    public void aConfirmedRemovalDeletesTheAccount() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, PHONE);
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        Activity safety = next(hub, R.id.ctv_me_account_and_safety);
        Thread.sleep(850); // ClickGuard, as in next()
        AppHarness.tap("账号安全与支持");
        Activity support = AppHarness.follow(safety);
        Activity step1 = next(support, R.id.log_off_btn);
        assertEquals(AccountLogOffActivity.class, step1.getClass());
        View decor = step1.getWindow().getDecorView();
        // Exactly one view in the window carries the action bar title id, so the screen does not
        // stack two title bars.
        assertEquals(1, AppHarness.all(decor, View.class).stream().filter(v -> v.getId() == R.id.tv_actionbar_title).count());
        assertFalse("申请注销 waits for the tick", step1.findViewById(R.id.log_off_btn).isEnabled());
        // Showing the window lets the views lay out, and getGlobalVisibleRect returns true only
        // when part of the view is visible on screen.
        AppHarness.showWindow(step1);
        assertTrue("取消 is on screen", step1.findViewById(R.id.cancel_btn).getGlobalVisibleRect(new Rect()));

        // Ticking the notice row and tapping its agree text is what should enable 申请注销, which was
        // asserted disabled above.
        step1.findViewById(R.id.ll_check).performClick();
        AppHarness.idle();
        AppHarness.tap("我已阅读并同意");
        Activity check = next(step1, R.id.log_off_btn);
        // The code pasted is the last one the server recorded for this number, so the check screen
        // can finish with a result.
        AppHarness.find(check.getWindow().getDecorView(), ValidateInputView.class)
                .pasteText(AppHarness.server().lastCodeFor(PHONE));
        AppHarness.idle();
        // The check screen's result is not routed back on its own here, so step 1 receives it
        // through its shadow with the started intent, result code and result data, and that result
        // opens step 2.
        Shadows.shadowOf(step1).receiveResult(check.getIntent(), Shadows.shadowOf(check).getResultCode(),
                Shadows.shadowOf(check).getResultIntent());
        Activity step2 = AppHarness.follow(step1);
        assertFalse("下一步 waits for a reason", step2.findViewById(R.id.next_btn).isEnabled());

        RecyclerView reasons = step2.findViewById(R.id.recycler_view);
        // Measuring and laying out the list at 1080 by 1920 lets it bind its rows, so the reason
        // text exists to be tapped.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        AppHarness.tap("体验不好不想使用");
        Activity step3 = next(step2, R.id.next_btn);
        Activity step4 = next(step3, R.id.sure_btn);
        // On failure the message lists every visible text, to show which screen was reached
        // instead.
        assertNotNull(AppHarness.visibleTexts().toString(), step4.findViewById(R.id.back_btn));
        assertTrue("the tip gives the number", AppHarness.visibleTexts().contains("如有疑问请联系客服：400-000-0000"));

        // The account is gone, so the home screen's first call finds the session ended.
        next(step4, R.id.back_btn);
        // Checked after going back from step 4, once the home screen has called the server.
        assertFalse(LoginProvider.LoginProviderHelper.isLoggedIn());
    }
}
