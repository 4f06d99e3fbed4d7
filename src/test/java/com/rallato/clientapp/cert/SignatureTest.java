package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.client.identification.widget.PictureSelectorView;
import com.rallato.clientapp.signature.agent.AgentAuthActivity;
import com.rallato.clientapp.signature.electronic.ElectronicSignResultActivity;
import com.rallato.clientapp.signature.electronic.ElectronicSignatureActivity;
import com.rallato.clientapp.signature.electronic.NotAuthElectronicStateActivity;
import com.rallato.clientapp.signature.electronic.layout.ElectronicSignatureLayout;
import com.rallato.clientapp.signature.fadada.FaDaDaESignatureActivity;
import com.rallato.clientapp.signature.fadada.FaDadaESignatureLayout;
import com.rallato.clientapp.signature.manager.SignatureManagerActivity;
import com.rallato.clientapp.signature.select.layout.SelectAuthTypeLayout;
import com.rallato.clientapp.container.webold.BaseWebViewActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C7-C10: the electronic seal, its FaDaDa authorization, the authorization type and who may sign. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /** The e-signature page (qzd://app/identification/openSignature) of the signed-in admin of 星海通科技. */
    private static Activity signaturePage(Activity home) {
        Activity page = CertFlows.open(home, "qzd://app/identification/openSignature");
        assertEquals(FaDaDaESignatureActivity.class, page.getClass());
        return page;
    }

    private static FaDadaESignatureLayout cards(Activity page) {
        return AppHarness.find(page.getWindow().getDecorView(), FaDadaESignatureLayout.class);
    }

    /** The T9 link to the seal state (/qzd-virtual-path/invalidElectronicSignature); returns the screen it shows. */
    private static Activity sealLink(Activity from) {
        com.rallato.clientapp.common.common.QZDRouterSchemeParser.SchemeParserHelper.match2(from,
                "https://h5.example/qzd-virtual-path/invalidElectronicSignature", null, true, null);
        return AppHarness.follow(from);
    }

    /** C8: the personal FaDaDa authorization opens the vendor's page and is then under review. */
    @Test
    public void personalAuthorizationOpensTheVendorPage() {
        Activity home = CertFlows.logIn();
        Activity page = signaturePage(home);
        assertTrue(AppHarness.visibleTexts().contains("未认证"));
        // the cards' white texts are readable on them
        int card = ((android.graphics.drawable.GradientDrawable) cards(page).getViewPersonalAuthBg().getBackground()).getColor().getDefaultColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(android.graphics.Color.WHITE, card) >= 3);
        cards(page).getViewPersonalAuthBg().performClick();
        Activity notApplied = AppHarness.follow(page);
        assertEquals(NotAuthElectronicStateActivity.class, notApplied.getClass());
        // The vendor's page is web: the app hands its address to the web container (qzd://app/bs/open) and closes.
        CertFlows.text(notApplied, "去申请").performClick();
        Activity vendor = AppHarness.follow(notApplied);
        assertEquals(BaseWebViewActivity.class, vendor.getClass());
        assertTrue(vendor.getIntent().getStringExtra("url"), vendor.getIntent().getStringExtra("url").contains("/stub/fadada/authorize/"));
        assertTrue(notApplied.isFinishing());
        signaturePage(home);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("审核中"));
    }

    /** C9 and C7: as agent, the verified user uploads the letter of authorization and applies; the seal link then shows the application's state. */
    @Test
    public void agentSubmitsTheLetterOfAuthorization() {
        Activity home = CertFlows.logIn();
        Activity page = signaturePage(home);
        cards(page).getViewElectronicSignatureBg().performClick();
        Activity notApplied = AppHarness.follow(page);
        CertFlows.text(notApplied, "去申请").performClick();
        Activity select = AppHarness.follow(notApplied);
        // the link under the two cards downloads the template and says so
        assertTrue(AppHarness.visibleTexts().contains("下载授权委托书模板"));
        // storage access, as the user allowed it earlier
        org.robolectric.Shadows.shadowOf(AppHarness.app()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHarness.tap("下载授权委托书模板");
        AppHarness.follow(select);
        // the reader offers the downloaded file to other apps
        for (int i = 0; i < 10 && !AppHarness.visibleTexts().contains("用其他应用打开"); i++) AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("用其他应用打开"));
        AppHarness.find(select.getWindow().getDecorView(), SelectAuthTypeLayout.class).getViewPrimaryCert().performClick();
        Activity agent = AppHarness.follow(select);
        assertEquals(AgentAuthActivity.class, agent.getClass());
        // the page's own template link reads on its background
        android.widget.TextView template = (android.widget.TextView) CertFlows.text(agent, "下载授权委托书模板");
        double contrast = androidx.core.graphics.ColorUtils.calculateContrast(template.getCurrentTextColor(),
                androidx.core.graphics.ColorUtils.compositeColors(CertFlows.fill(template), android.graphics.Color.WHITE));
        assertTrue("contrast " + contrast, contrast > 3);
        int disabled = CertFlows.fill(CertFlows.text(agent, "提交"));
        AppHarness.find(agent.getWindow().getDecorView(), PictureSelectorView.class).getOnPictureSelected()
                .invoke(CertFlows.photo("授权委托书", "星海通科技有限公司").getAbsolutePath());
        AppHarness.idle();
        // with the letter chosen, 提交 looks unlike its disabled self
        assertTrue(CertFlows.fill(CertFlows.text(agent, "提交")) != disabled);
        CertFlows.text(agent, "提交").performClick();
        AppHarness.idle();
        assertTrue(agent.isFinishing());
        AppHarness.follow(agent);
        // The application now waits for the vendor: the seal link shows it under review.
        assertEquals(ElectronicSignResultActivity.class, sealLink(home).getClass());
    }

    /** C10: the admin sees who may sign and withdraws a member's right; the admin's own cannot be withdrawn. */
    @Test
    public void adminWithdrawsAMembersRightToSign() {
        Activity home = CertFlows.logIn();
        // Nothing in the app opens the seal overview; it is started as its declaration allows.
        Activity seal = AppHarness.launch(new Intent(home, ElectronicSignatureActivity.class));
        AppHarness.find(seal.getWindow().getDecorView(), ElectronicSignatureLayout.class).getViewSignatureManagerBg().performClick();
        Activity manager = AppHarness.follow(seal);
        assertEquals(SignatureManagerActivity.class, manager.getClass());
        RecyclerView list = AppHarness.find(manager.getWindow().getDecorView(), RecyclerView.class);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("李四"));
        assertEquals(1, AppHarness.all(list, android.widget.TextView.class).stream()
                .filter(t -> "取消授权".contentEquals(t.getText()) && t.isShown()).count());
        AppHarness.all(list, android.widget.TextView.class).stream()
                .filter(t -> "取消授权".contentEquals(t.getText()) && t.isShown()).findFirst().get().performClick();
        AppHarness.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.TextView.class).stream()
                .filter(t -> "确定".contentEquals(t.getText())).findFirst().get().performClick();
        AppHarness.idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHarness.visibleTexts().contains("李四"));
        assertTrue(AppHarness.visibleTexts().contains("张三"));
    }
}
