/*
 * Opens the stay dialog by routing its URI with a code and a page title, finds the dialog's
 * StayLayout form and fills it. One test submits valid details and expects the success text. It
 * then dismisses the dialog, reopens it, and checks that phone and name come back filled in. The
 * other submits a too-short phone and expects no success text.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import com.rallato.clientapp.me.stay.view.StayLayout;
import com.rallato.clientapp.testing.AppHarness;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/** M19: leave contact details in the stay dialog (qzd://app/me/stayDialog). */
@RunWith(RobolectricTestRunner.class)
public class StayDialogTest {

    private static Activity home() {
        return AppHarness.startAndAgree();
    }

    /**
     * Idles so the routed dialog is shown, then takes ShadowDialog's latest dialog and searches
     * its window for the form. A second call after dismissing therefore reads the dialog that the
     * second navigation showed, and asserting non-null catches a route that showed nothing.
     */
    private static StayLayout openStayDialog(Activity home) {
        Router.INSTANCE.navigate(Uri.parse("qzd://app/me/stayDialog"), home,
                new Pair<String, Object>("code", "app_1009"), new Pair<String, Object>("pageTitle", "商标业务办理"));
        AppHarness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        StayLayout layout = AppHarness.find(dialog.getWindow().getDecorView(), StayLayout.class);
        assertNotNull("the stay dialog shows its form", layout);
        return layout;
    }

    @Test
    public void leftDetailsAreSentAndFillTheFormNextTime() {
        Activity home = home();
        StayLayout form = openStayDialog(home);
        form.getNameInput().setText("孙七");
        form.getPhoneInput().setText("13700000007");
        form.getCompanyInput().setText("星海通科技有限公司");
        form.getBtnCommit().performClick();
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("预约成功"));

        // Dismissing before reopening keeps the old dialog from being the one inspected, so the
        // filled values must appear on the newly shown form.
        ShadowDialog.getLatestDialog().dismiss();
        StayLayout again = openStayDialog(home);
        assertEquals("13700000007", again.getPhoneInput().getText().toString());
        assertEquals("孙七", again.getNameInput().getText().toString());
    }

    @Test
    public void anInvalidPhoneIsNotSent() {
        Activity home = home();
        StayLayout form = openStayDialog(home);
        form.getNameInput().setText("孙七");
        // Five digits is far short of a mobile number, so submitting must not reach the success
        // text.
        form.getPhoneInput().setText("12345");
        form.getCompanyInput().setText("星海通科技有限公司");
        form.getBtnCommit().performClick();
        AppHarness.idle();
        assertTrue(!AppHarness.visibleTexts().contains("预约成功"));
    }
}
