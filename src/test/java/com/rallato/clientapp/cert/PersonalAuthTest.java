package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.client.identification.widget.PictureSelectorView;
import com.rallato.clientapp.auth.personal.PersonalAuthActivity;
import com.rallato.clientapp.auth.personal.PersonalAuthLayout;
import com.rallato.clientapp.signature.electronic.ElectronicSignResultActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C3: verify myself from qzd://app/identification/personalAuth (identity card photo, OCR, face id). */
@RunWith(RobolectricTestRunner.class)
public class PersonalAuthTest {

    /** Opens the verification, leaves the tip page and attaches the identity card photo. */
    private static PersonalAuthLayout form(Activity home, File card) {
        Activity screen = CertFlows.open(home, "qzd://app/identification/personalAuth");
        assertEquals(PersonalAuthActivity.class, screen.getClass());
        // The tip's terms box enables its button.
        CertFlows.find(screen.getWindow().getDecorView(), android.widget.CheckBox.class).setChecked(true);
        CertFlows.text(screen, "去认证").performClick();
        AppHarness.idle();
        PersonalAuthLayout layout = CertFlows.find(screen.getWindow().getDecorView(), PersonalAuthLayout.class);
        CertFlows.find(layout, PictureSelectorView.class).getOnPictureSelected().invoke(card.getAbsolutePath());
        AppHarness.idle();
        layout.getCbUserPurchaseAgreement().setChecked(true);
        AppHarness.idle();
        return layout;
    }

    @Test
    public void identityCardVerifiesTheUser() {
        Activity home = CertFlows.logIn();
        PersonalAuthLayout layout = form(home, CertFlows.photo("姓名：张三", "公民身份号码：110101199003070011"));
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("110101199003070011"));
        layout.getTvSkipFaceVerify().performClick();
        AppHarness.follow(home);
        assertTrue(AppHarness.shown(ElectronicSignResultActivity.class) != null);
    }

    /** A card of someone under fourteen is refused before anything is submitted. */
    @Test
    public void minorIsRefused() {
        Activity home = CertFlows.logIn();
        form(home, CertFlows.photo("姓名：小明", "公民身份号码：110101201503070026"));
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("认证人员未满14周岁，不支持实名认证"));
    }
}
