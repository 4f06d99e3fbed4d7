/*
 * Drives the whole certification form through CompanyAuthTest.fillIn and submit, using a licence
 * photo that names only the credit code, and expects CompanyTipActivity rather than the result
 * screen.
 */
package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.signature.select.CompanyTipActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C2: certifying a company whose certification someone else has submitted says that it waits for review. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAwaitingReviewTest {

    @Test
    public void companyAwaitingReviewSaysSo() {
        // The same code goes into the licence photo's text and into the form's field, so a
        // mismatch between licence and form is not what this test exercises.
        String code = "91110105MA01QH5001";
        Activity form = CompanyAuthTest.fillIn(CertFlows.photo("营业执照", "统一社会信用代码：" + code), code);
        Activity tip = CompanyAuthTest.submit(form);
        assertEquals(CompanyTipActivity.class, tip.getClass());
        View screen = tip.getWindow().getDecorView();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.find(screen, "该企业已提交认证申请") != null);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.find(screen, "正在等待人工审核") != null);
    }
}
