/*
 * Checks the screen for the company that recommendations are based on, under Robolectric, by
 * driving the real app. openSettingsLoggedIn starts the app from its launcher intent and agrees to
 * the terms dialog. It then logs in with an SMS code read back from the harness server and opens
 * the screen by its route. One test picks the first listed company and expects a save-success
 * toast and the screen to finish. The other confirms with no company chosen and expects an
 * empty-name toast while the screen stays open.
 */
package com.rallato.clientapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.ValidateInputView;
import com.rallato.newlogin.R;
import com.rallato.recommend.company.ConfigRecommendCompanyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.Router;

/** H8: the company my recommendations are based on (qzd://app/login/setRecommendEnterprise). */
@RunWith(RobolectricTestRunner.class)
public class RecommendCompanyTest {

    /**
     * The same number fills the phone field and looks up the code the harness server issued, so
     * the two uses must agree.
     */
    private static final String PHONE = "13800000001";

    /** Starts the app, agrees to the terms, logs in by SMS code and opens the screen by its route. */
    private static Activity openSettingsLoggedIn() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = AppHarness.launch(launcher);
        // The terms dialog shows first on launch; its right button agrees, and follow then returns
        // the activity shown after it.
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        Router.INSTANCE.open(Uri.parse("qzd://app/login/login"), home);
        Activity login = AppHarness.follow(home);
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        // The server only has a code to hand back once the send request has run, which is why idle
        // comes before lastCodeFor.
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        ((ValidateInputView) AppHarness.find(login.getWindow().getDecorView(), ValidateInputView.class))
                .pasteText(AppHarness.server().lastCodeFor(PHONE));
        // Idling lets the verification request finish so login can move on to the next activity
        // before it is followed.
        AppHarness.idle();
        Activity current = AppHarness.follow(login);
        Router.INSTANCE.open(Uri.parse("qzd://app/login/setRecommendEnterprise"), current);
        Activity shown = AppHarness.follow(current);
        // Failing here stops both tests early if the route opened another screen, rather than
        // clicking views that are absent.
        assertEquals(ConfigRecommendCompanyActivity.class, shown.getClass());
        return shown;
    }

    @Test
    public void choosingOneOfMyCompaniesSavesIt() {
        Activity shown = openSettingsLoggedIn();
        // The visible texts are the failure message, so a missing company shows what was on screen
        // instead.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("星海通科技有限公司"));
        RecyclerView companies = shown.findViewById(R.id.rv_user_company_list);
        // findViewHolderForAdapterPosition returns null until the list has laid out that row, so
        // this also needs the list already populated.
        companies.findViewHolderForAdapterPosition(0).itemView.performClick();
        shown.findViewById(R.id.tv_confirm).performClick();
        AppHarness.idle();
        // The toast carries the save-success text, and isFinishing shows the screen closed itself
        // after saving.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void savingANewCompanyWithoutANameIsRefusedAndTheScreenStays() {
        Activity shown = openSettingsLoggedIn();
        // nothing was saved before: "configure a new company" is chosen and its name is empty
        shown.findViewById(R.id.tv_confirm).performClick();
        AppHarness.idle();
        assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());
        // The screen must still be open so a name can be entered and confirmed again.
        assertTrue(!shown.isFinishing());
    }
}
