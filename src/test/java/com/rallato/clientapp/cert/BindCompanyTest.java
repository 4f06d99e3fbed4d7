package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.client.identification.widget.PictureSelectorView;
import com.rallato.clientapp.bind.BindCompanyActivity;
import com.rallato.clientapp.common.company.CompanySearchWindow;
import com.rallato.clientapp.testing.AppHarness;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1: bind a company from the bind screen (qzd://app/identification/skipToBindCompanyView). */
@RunWith(RobolectricTestRunner.class)
public class BindCompanyTest {

    /** Opens the bind screen, picks the company the search finds for the keyword, names the user and attaches the proof photo. */
    private static Activity fillIn(String keyword, File proof) {
        Activity home = CertFlows.logIn();
        Activity bind = CertFlows.open(home, "qzd://app/identification/skipToBindCompanyView");
        assertEquals(BindCompanyActivity.class, bind.getClass());
        CertFlows.input(bind, "请输入您所在企业全称").setText(keyword);
        AppHarness.idle();
        RecyclerView results = AppHarness.find(
                AppHarness.find(bind.getWindow().getDecorView(), CompanySearchWindow.class), RecyclerView.class);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1200);
        results.getChildAt(0).performClick();
        AppHarness.idle();
        CertFlows.input(bind, "请输入您的姓名").setText("张三");
        PictureSelectorView selector = AppHarness.find(bind.getWindow().getDecorView(), PictureSelectorView.class);
        selector.getOnPictureSelected().invoke(proof.getAbsolutePath());
        AppHarness.idle();
        return bind;
    }

    @Test
    public void proofNamingTheCompanyBindsItAtOnce() {
        Activity bind = fillIn("青禾智造", CertFlows.photo("在职证明", "青禾智造科技有限公司"));
        CertFlows.text(bind, "提交").performClick();
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("您已成功绑定企业"));
    }

    /** A picked name longer than the field's 50 characters is cut to them, with the cursor at its end. */
    @Test
    public void aNameLongerThanTheFieldIsCutToItsFiftyCharacters() {
        Activity bind = fillIn("远航国际", CertFlows.photo("在职证明"));
        android.widget.EditText input = (android.widget.EditText) CertFlows.input(bind, "请输入您所在企业全称");
        assertEquals("远航国际贸易（中国）深圳前海蛇口自由贸易试验区供应链管理与跨境电子商务综合服务中心有限公司南山第一分", input.getText().toString());
        assertEquals(50, input.getSelectionEnd());
    }

    /** A company already certified on the platform is not bound again: the user is offered a switch. */
    @Test
    public void certifiedCompanyOffersASwitchInstead() {
        Activity bind = fillIn("南山", CertFlows.photo("南山创新材料股份有限公司"));
        CertFlows.text(bind, "提交").performClick();
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(),
                AppHarness.visibleTexts().contains("该企业已存在认证身份，无须进行绑定，是否立即切换到认证身份呢？"));
    }

    /** C6: the bound company is listed under my companies (qzd://app/identification/skipToCompanyManagerListView). */
    @Test
    public void boundCompanyIsListedUnderMyCompanies() {
        Activity bind = fillIn("青禾农业", CertFlows.photo("青禾农业发展有限公司"));
        CertFlows.text(bind, "提交").performClick();
        AppHarness.idle();
        Activity list = CertFlows.open(bind, "qzd://app/identification/skipToCompanyManagerListView");
        assertEquals(com.rallato.clientapp.management.CompanyManagerListActivity.class, list.getClass());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("青禾农业发展有限公司"));
    }
}
