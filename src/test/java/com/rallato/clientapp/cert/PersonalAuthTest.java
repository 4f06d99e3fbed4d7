/*
 * Robolectric tests that drive the personal verification route from its tip page into the form.
 * Both tests log in through CertFlows, tick the tip page's agreement box and tap 去认证, then look
 * for PersonalAuthLayout inside the tip activity's own window. The first test checks the enabling
 * rules on the ID-card form and the refusal of a bad check character. The second picks the pass
 * type, fills the form from a photo, sees a mismatched number refused and submits, ending on
 * ElectronicSignResultActivity.
 */
package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.rallato.client.identification.widget.PictureSelectorView;
import com.rallato.clientapp.auth.personal.PersonalAuthActivity;
import com.rallato.clientapp.auth.personal.PersonalAuthLayout;
import com.rallato.clientapp.signature.electronic.ElectronicSignResultActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C3: verify myself from qzd://app/identification/personalAuth: the tip page, then the form. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAuthTest {

    @Test
    public void tipPageHandsOverToTheFormOnceAgreed() {
        Activity home = CertFlows.logIn();
        Activity tip = CertFlows.open(home, "qzd://app/identification/personalAuth");
        assertEquals(PersonalAuthActivity.class, tip.getClass());
        View approve = CertFlows.text(tip, "去认证");
        // 去认证 must stay disabled until the agreement box is ticked.
        assertFalse(approve.isEnabled());
        CheckBox agree = AppHarness.find(tip.getWindow().getDecorView(), CheckBox.class);
        // the box is drawn, and a ticked box looks unlike an unticked one
        android.graphics.drawable.Drawable box = androidx.core.widget.CompoundButtonCompat.getButtonDrawable(agree);
        assertTrue(box.getIntrinsicWidth() > 0);
        // The current drawable is kept before ticking, so the check below can compare by identity
        // that the checked state swapped the image.
        android.graphics.drawable.Drawable unticked = box.getCurrent();
        agree.setChecked(true);
        assertTrue(box.getCurrent() != unticked);
        assertTrue(approve.isEnabled());
        approve.performClick();
        AppHarness.idle();
        // The form is searched in the tip activity's window, so the hand-over has to happen inside
        // the same activity and not by starting a new one.
        PersonalAuthLayout form = AppHarness.find(tip.getWindow().getDecorView(), PersonalAuthLayout.class);
        assertNotNull(form);
        // the ID card offers the face check, as the switch in the dictionary allows
        assertFalse(ShadowToast.showedToast("字典项不存在: app/app_realoauth_switch"));
        // The ID card is the default type, so the form offers the face check and hides the plain
        // submit button.
        assertEquals(View.VISIBLE, form.getTvStartFaceVerify().getVisibility());
        assertEquals(View.GONE, form.getTvSubmit().getVisibility());
        assertEquals("开始人脸识别", form.getTvStartFaceVerify().getText().toString());
        // The value CertFlows.fill returns for the still-disabled button is kept so that, once the
        // button is enabled, its look can be compared against it.
        int disabled = CertFlows.fill(form.getTvStartFaceVerify());
        // the agreement asks for the card first; an ID number whose check character is wrong is refused
        form.getCbUserPurchaseAgreement().setChecked(true);
        assertEquals("请先上传证件并填写姓名和证件号", ShadowToast.getTextOfLatestToast());
        // The picture selector's callback is called directly with a file path, standing in for the
        // user picking an image; its text lines are what fill the name and number fields.
        AppHarness.find(form, PictureSelectorView.class).getOnPictureSelected()
                .invoke(CertFlows.photo("姓名：张三", "公民身份号码：11010119900101123X").getAbsolutePath());
        AppHarness.idle();
        form.getCbUserPurchaseAgreement().setChecked(true);
        // enabled, the button looks unlike its disabled self
        assertTrue(form.getTvStartFaceVerify().isEnabled() && CertFlows.fill(form.getTvStartFaceVerify()) != disabled);
        form.getTvStartFaceVerify().performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
    }

    /** As 王五, with a pass: its photo fills the form; a refusal shows its own reason; the verification is submitted. */
    @Test
    public void passIsVerifiedFromItsPhoto() {
        // 13800000003 is the account the javadoc calls 王五.
        Activity page = CertFlows.open(CertFlows.logIn("13800000003"), "qzd://app/identification/personalAuth");
        AppHarness.find(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        CertFlows.text(page, "去认证").performClick();
        AppHarness.idle();
        PersonalAuthLayout form = AppHarness.find(page.getWindow().getDecorView(), PersonalAuthLayout.class);
        // Opening the certificate type picker and tapping the pass switches the form to the pass
        // fields.
        form.getContent().getTvCertificateType().performClick();
        AppHarness.idle();
        AppHarness.tap("港澳居民来往内地通行证");
        AppHarness.find(form, PictureSelectorView.class).getOnPictureSelected()
                .invoke(CertFlows.photo("港澳居民来往内地通行证", "姓名：王五", "证件号码：H87654321").getAbsolutePath());
        AppHarness.idle();
        // Index 1 among the content's edit fields is the number field, which the photo's 证件号码 line
        // fills.
        EditText number = AppHarness.all(form.getContent(), EditText.class).get(1);
        assertEquals("H87654321", number.getText().toString());
        form.getCbUserPurchaseAgreement().setChecked(true);
        // A number unlike the photo's makes the submit fail with the mismatch toast checked below.
        number.setText("H12345678");
        form.getTvSubmit().performClick();
        AppHarness.idle();
        assertEquals("证件照片与填写的信息不一致", ShadowToast.getTextOfLatestToast());
        number.setText("H87654321");
        form.getTvSubmit().performClick();
        // Only the corrected number leads on to the result screen.
        Activity result = AppHarness.follow(page);
        assertEquals(ElectronicSignResultActivity.class, result.getClass());
        // the personal rows: name and phone
        List<String> rows = new java.util.ArrayList<>();
        for (TextView t : AppHarness.all(result.getWindow().getDecorView(), TextView.class)) rows.add(String.valueOf(t.getText()));
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.startsWith("姓名")) && rows.stream().anyMatch(t -> t.startsWith("手机号")));
    }
}
