/*
 * Checks that tapping the countdown label of the phone-change code dialog while it runs does not
 * request a new code. The test opens the phone-change screen through
 * PhoneNumberTest.openSafetyRow, enters a new number and asks for a code. It then taps the visible
 * countdown and compares the server's last code for that number before and after the tap.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import com.rallato.clientapp.R;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ui.logincode.PhoneChangePage;

/** M4: while the code dialog counts down, its countdown label sends no new code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeResendTest {

    @Test
    public void tappingTheRunningCountdownKeepsTheCodeSent() throws InterruptedException {
        // Logs in, opens account and safety, and taps the phone number row, returning the screen
        // that row opens.
        Activity shown = PhoneNumberTest.openSafetyRow("13800000001", "手机号");
        AppHarness.tap("更换手机号");
        Activity screen = AppHarness.follow(shown);
        ((EditText) screen.findViewById(R.id.edit_me_update_phone_content)).setText("13900000077");
        AppHarness.tap("获取验证码");
        // The code dialog is picked out of all shown dialogs by its type, or null if none matches.
        Dialog codeDialog = ShadowDialog.getShownDialogs().stream()
                .filter(PhoneChangePage.class::isInstance).findFirst().orElse(null);
        assertNotNull("the code dialog shows", codeDialog);
        String code = AppHarness.server().lastCodeFor("13900000077");
        assertNotNull("the server sent a code", code);

        View countdown = codeDialog.findViewById(R.id.tv_countdown);
        assertTrue(countdown.isShown());
        countdown.performClick();
        AppHarness.idle();
        // An unchanged last code means the tap sent nothing new to the server.
        assertEquals(code, AppHarness.server().lastCodeFor("13900000077"));
    }
}
