/*
 * Walks the company data authorization flow. After login, the companyAuthorize virtual-path link
 * goes to match2, and the form that follows is filled with company, authorizer and contact. A
 * photo is attached through the PictureSelectorView callback. Layout is forced on the decor view
 * before submitting, so sizes are real, and submitting must lead to CompanyEmpowerResultActivity
 * with its success text.
 */
package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.client.identification.widget.PictureSelectorView;
import com.rallato.clientapp.common.common.QZDRouterSchemeParser;
import com.rallato.clientapp.empower.CompanyEmpowerActivity;
import com.rallato.clientapp.empower.result.CompanyEmpowerResultActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C5: authorize company data from the company/companyAuthorize link. */
@RunWith(RobolectricTestRunner.class)
public class EmpowerTest {

    @Test
    public void filledAuthorizationIsSubmitted() {
        Activity home = CertFlows.logIn();
        QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://h5.example/qzd-virtual-path/company/companyAuthorize", null, true, null);
        Activity form = AppHarness.follow(home);
        assertEquals(CompanyEmpowerActivity.class, form.getClass());
        CertFlows.input(form, "请输入企业名称").setText("星海通科技有限公司");
        CertFlows.input(form, "请输入授权人名称").setText("张三");
        CertFlows.input(form, "请输入联系方式").setText("13800000001");
        // the empty upload area shows where to upload
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("点击上传高管名片或授权书"));
        PictureSelectorView selector = AppHarness.find(form.getWindow().getDecorView(), PictureSelectorView.class);
        // The callback takes a file path, as a picker would hand one back; idling afterwards lets
        // the form react before it is measured.
        selector.getOnPictureSelected().invoke(CertFlows.photo("授权书").getAbsolutePath());
        AppHarness.idle();
        // The upload area takes room, and the button lies inside its form, where a touch reaches it.
        View screen = form.getWindow().getDecorView();
        // Measuring with EXACTLY specs of 1080 by 2340 gives the decor view a fixed phone-sized
        // frame, so the heights and bottoms checked below are real values rather than the zeros an
        // unlaid view reports.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2340);
        assertTrue(selector.getHeight() > 0);
        View submit = AppHarness.find(screen, "确认授权");
        // A bottom edge no lower than the parent's height means the button lies within its
        // parent's bounds; in a parent 2000 pixels high, a button ending at 2100 would fail.
        assertTrue(submit.getBottom() <= ((View) submit.getParent()).getHeight());
        submit.performClick();
        AppHarness.follow(form);
        assertNotNull(AppHarness.shown(CompanyEmpowerResultActivity.class));
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("已成功提交申请"));
    }
}
