package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.client.identification.widget.PictureSelectorView;
import com.rallato.clientapp.auth.bean.CompanyIdentityAuthInfoBean;
import com.rallato.clientapp.auth.company.CompanyAuthActivity;
import com.rallato.clientapp.auth.result.CompanyAuthResultActivity;
import com.rallato.clientapp.auth.widget.CompanyAuthConfirmDialog;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.location.AddressChooseActivity;
import java.io.File;
import java.util.List;
import network.GsonStringConverterFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import widget.loading.CenterLoadingDialog;

/** C2 and C4: certify a company (licence photo, OCR) from qzd://app/identification/companyAuth, then its status. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAuthTest {
    private static final String NAME = "蓝湾海洋生物有限公司";
    private static final String CODE = "91310115MA1LW50021";

    /** The certification form, filled in: licence photo, company, credit code, legal person, region. */
    static Activity fillIn(File licence, String code) {
        Activity home = CertFlows.logIn();
        Activity form = CertFlows.open(home, "qzd://app/identification/companyAuth");
        assertEquals(CompanyAuthActivity.class, form.getClass());
        PictureSelectorView selector = AppHarness.find(form.getWindow().getDecorView(), PictureSelectorView.class);
        selector.getOnPictureSelected().invoke(licence.getAbsolutePath());
        AppHarness.idle();
        CertFlows.input(form, "请输入企业名称").setText(NAME);
        CertFlows.input(form, "请输入18位统一社会信用代码").setText(code);
        CertFlows.input(form, "请输入法定代表人姓名").setText("李四");
        pickRegion(form, "上海市", "上海市", "浦东新区");
        AppHarness.find(form.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        AppHarness.idle();
        return form;
    }

    /** Opens the region picker from the form, taps province, city and district, and hands the pick back. */
    private static void pickRegion(Activity form, String... names) {
        CertFlows.input(form, "请选择所在地区").performClick();
        Intent asked = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(AddressChooseActivity.class.getName(), asked.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(AddressChooseActivity.class, asked).setup().get();
        for (String name : names) {
            RecyclerView list = AppHarness.find(picker.getWindow().getDecorView(), RecyclerView.class);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // The row, not its text, takes the tap.
            View row = null;
            for (android.widget.TextView v : AppHarness.all(list, android.widget.TextView.class)) {
                if (row == null && name.contentEquals(v.getText())) row = v;
            }
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            AppHarness.idle();
        }
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(form).receiveResult(asked, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        AppHarness.idle();
    }

    /** Submits the form and confirms the company in the dialog; returns the screen shown next. */
    static Activity submit(Activity form) {
        CertFlows.text(form, "提交审核").performClick();
        CompanyAuthConfirmDialog confirm = AppHarness.find(form.getWindow().getDecorView(), CompanyAuthConfirmDialog.class);
        assertTrue(AppHarness.find(confirm, "取消") != null);
        List<android.widget.TextView> texts = AppHarness.all(confirm, android.widget.TextView.class);
        for (android.widget.TextView t : texts) {
            if ("提交认证".contentEquals(t.getText())) {
                t.performClick();
                break;
            }
        }
        return AppHarness.follow(form);
    }

    /** A licence photo that names the company and its credit code certifies it at once. */
    @Test
    public void matchingLicenceCertifiesTheCompany() {
        Activity form = fillIn(CertFlows.photo("营业执照", "名称：" + NAME, "统一社会信用代码：" + CODE, "法定代表人：李四"), CODE);
        // 提交审核 looks unlike itself while the terms are unticked and it is disabled
        View button = CertFlows.text(form, "提交审核");
        CheckBox terms = AppHarness.find(form.getWindow().getDecorView(), CheckBox.class);
        int enabled = CertFlows.fill(button);
        terms.setChecked(false);
        assertTrue(!button.isEnabled() && CertFlows.fill(button) != enabled);
        terms.setChecked(true);
        Activity result = submit(form);
        assertEquals(CompanyAuthResultActivity.class, result.getClass());
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("已认证"));
        assertTrue(texts.toString(), texts.contains(NAME));
        // the status page, as the organisation page opens it: 修改认证信息 is an outline, its blue text on no fill
        Activity status = CertFlows.open(result, "qzd://app/identification/createCompanyResult?resultType=AUTH_HOME_FRAGMENT");
        android.content.res.ColorStateList fill = ((android.graphics.drawable.GradientDrawable)
                AppHarness.find(status.getWindow().getDecorView(), "修改认证信息").getBackground()).getColor();
        assertTrue(fill == null || android.graphics.Color.alpha(fill.getDefaultColor()) == 0);
        // with the certified company's name and credit code
        assertTrue(AppHarness.find(status.getWindow().getDecorView(), NAME) != null);
        assertTrue(AppHarness.find(status.getWindow().getDecorView(), CODE) != null);
    }

    /** C4: a member of a certified company opens its status page: the company's name and credit code; its filled archives are not offered again. */
    @Test
    public void certifiedCompanysStatusShowsTheCompany() {
        Activity home = CertFlows.logIn("13900000004");
        String route = "qzd://app/identification/createCompanyResult?resultType=AUTH_HOME_FRAGMENT";
        View status = CertFlows.open(home, route).getWindow().getDecorView();
        assertTrue(AppHarness.find(status, "前海数据服务有限公司") != null);
        assertTrue(AppHarness.find(status, "91440300MA5EXAMPL3") != null);
        assertEquals(null, AppHarness.find(CertFlows.open(home, route).getWindow().getDecorView(), "查看认证信息"));
    }

    /** C4: 修改认证信息 on the company check page asks for the e-sign state, then opens the form; no loading dialog is left up. */
    @Test
    public void updateOnCheckPageLeavesNoSpinner() {
        Activity home = CertFlows.logIn();
        CertFlows.open(home, "qzd://app/identification/createCompanyResult?resultType=CHECK_COMPANY_INFO_FRAGMENT");
        AppHarness.tap("修改认证信息");
        Intent form = Shadows.shadowOf(AppHarness.app()).peekNextStartedActivity();
        assertEquals(CompanyAuthActivity.class.getName(), form.getComponent().getClassName());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue("a loading dialog is still up", !(d instanceof CenterLoadingDialog) || !d.isShowing());
        }
    }

    /** A licence that does not show the company leaves the certification waiting for review (C4). */
    @Test
    public void otherLicenceWaitsForReview() {
        Activity form = fillIn(CertFlows.photo("营业执照", "名称：别的公司"), CODE);
        assertTrue(AppHarness.visibleTexts().contains("营业执照信息和企业信息可能不一致，请再次核对"));
        Activity result = submit(form);
        assertEquals(CompanyAuthResultActivity.class, result.getClass());
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("待审核"));
        // the certification's rows, each with its label
        assertTrue(texts.toString(), texts.containsAll(List.of("企业名称" + NAME, "统一社会信用代码" + CODE, "认证人手机号13800000001")));
    }

    /** A malformed credit code is refused on the form; nothing is submitted. */
    @Test
    public void malformedCreditCodeIsRefused() {
        Activity form = fillIn(CertFlows.photo("名称：" + NAME), "91310115MA1LW5002I");
        CertFlows.text(form, "提交审核").performClick();
        AppHarness.idle();
        assertEquals("请输入统一社会信用代码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHarness.find(form.getWindow().getDecorView(), CompanyAuthConfirmDialog.class));
    }

    /** The identity-auth detail (no screen loads it yet) keeps the server's error message text. */
    @Test
    public void identityAuthDetailKeepsItsErrorMessage() {
        CompanyIdentityAuthInfoBean bean = GsonStringConverterFactory.Companion.getGson()
                .fromJson("{\"status\":2,\"errorMsg\":\"资料不清晰\"}", CompanyIdentityAuthInfoBean.class);
        assertEquals("资料不清晰", bean.getErrorMsg());
    }
}
