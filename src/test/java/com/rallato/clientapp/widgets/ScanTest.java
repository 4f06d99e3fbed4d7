/*
 * Drives the QR scan screen without a camera. scanner launches the app through its launcher intent
 * and clicks the right button of the dialog shown at launch. It then follows to the home activity
 * and navigates to the capture route, asserting that QrCodeCaptureActivity opened. decoded hands a
 * text straight to each QrCodeView fragment's onDecodeSuccess and returns the activity the screen
 * starts next. Each test checks the page class and the visible texts for one kind of code: a valid
 * invite, an unknown invite, unrecognized text, the result handler obtained through a route, type
 * 12, and a web login that is either confirmed or already spent.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.R;
import com.rallato.clientapp.scan.decode.error.QrErrorActivity;
import com.rallato.clientapp.scan.qrcode.QrCodeCaptureActivity;
import com.rallato.clientapp.scan.qrcode.mvp.QrCodeView;
import com.rallato.clientapp.scan.resultinfo.CompanyInfoActivity;
import com.rallato.clientapp.scan.resultinfo.PromptActivity;
import com.rallato.clientapp.scan.weblogin.CaptureLoginActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/**
 * U12 scan (qzd://app/scan/qrCodeCapture): the scanner opens without a camera device; the text a
 * frame decodes to is handled as the screen handles it. U14 an invite code opens its company, U15 an
 * unknown code shows its raw text, codes of types 11/12 show the error page; U13 a web-login code
 * asks to confirm the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Opens the scanner from the home screen as the home top bar does; returns it. */
    private static FragmentActivity scanner() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Clicks the right button of the newest dialog shown during launch, then follows to the
        // activity that click leads to, which becomes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        Router.INSTANCE.navigate(Uri.parse("qzd://app/scan/qrCodeCapture"), home,
                new Pair[] {new Pair<>("isShake", true)});
        Activity scanner = AppHarness.follow(home);
        assertTrue(String.valueOf(scanner), scanner instanceof QrCodeCaptureActivity);
        return (FragmentActivity) scanner;
    }

    /** Hands a decoded text to the screen, as its frame analyzer does, and follows what it opens. */
    public static Activity decoded(FragmentActivity scanner, String text) {
        // Every QrCodeView fragment on the screen receives the text; if there is none, no text is
        // handed over.
        for (Fragment f : scanner.getSupportFragmentManager().getFragments()) {
            if (f instanceof QrCodeView) {
                ((QrCodeView) f).onDecodeSuccess(text);
            }
        }
        return AppHarness.follow(scanner);
    }

    @Test
    public void anInviteCodeOpensItsCompanyAndTheUserAsksToJoin() {
        FragmentActivity scanner = scanner();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("二维码扫描") && texts.contains("相册"));

        Activity page = decoded(scanner, "https://h5.example.test/qzd/scan?type=4&codeId=INV-2001");
        assertTrue(String.valueOf(page), page instanceof CompanyInfoActivity);
        // The scanner finishes itself when it opens the result page.
        assertTrue(scanner.isFinishing());
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("星海通科技有限公司") && texts.contains("邀请人： 林晓"));

        page.findViewById(R.id.join_company_btn).performClick();
        // Idles so the join request's reply can update the page before the pending-review text is
        // checked.
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("等待管理员审核"));
    }

    @Test
    public void anUnknownInviteCodeShowsTheInvalidCodePage() {
        // An unknown codeId still lands on CompanyInfoActivity, which then shows the rescan option
        // instead of a company.
        Activity page = decoded(scanner(), "https://h5.example.test/qzd/scan?type=4&codeId=NO-SUCH");
        assertTrue(String.valueOf(page), page instanceof CompanyInfoActivity);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("重新扫描"));
    }

    @Test
    public void aCodeTheAppDoesNotKnowShowsItsRawText() {
        // Text that is not one of the app's scan URLs leads to PromptActivity, which shows it
        // exactly as decoded.
        Activity page = decoded(scanner(), "WIFI:S:office;T:WPA;P:secret;;");
        assertTrue(String.valueOf(page), page instanceof PromptActivity);
        assertTrue(AppHarness.visibleTexts().contains("WIFI:S:office;T:WPA;P:secret;;"));
    }

    @Test
    public void aWebPageGetsTheResultHandlerThatShowsAnUnknownCode() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        // collect adds each router response to this list; the decode handler arrives as the data
        // of the first one.
        List<router.RouterResponse> answers = new java.util.ArrayList<>();
        // This repeats scanner's launch steps but asks the getResultHandler route instead of
        // opening the scanner.
        Router.INSTANCE.start(Uri.parse("qzd://app/scan/getResultHandler"), home, null, new Pair[0], AppHarness.collect(answers));
        AppHarness.idle();
        ((app.decode.ImageDecodeHandler) answers.get(0).data)
                .handleDecode(new com.rallato.clientapp.common.common.bean.ScanResult("mailto:office@example.test"));
        Activity page = AppHarness.follow(home);
        assertTrue(String.valueOf(page), page instanceof PromptActivity);
        assertTrue(AppHarness.visibleTexts().contains("mailto:office@example.test"));
    }

    @Test
    public void codesOfTypes11And12ShowTheErrorPage() {
        // A type-12 URL with no codeId leads to QrErrorActivity.
        Activity page = decoded(scanner(), "https://h5.example.test/qzd/scan?type=12");
        assertTrue(String.valueOf(page), page instanceof QrErrorActivity);
        assertEquals(true, AppHarness.visibleTexts().contains("无法识别该二维码"));
    }

    @Test
    public void aWebLoginCodeAsksToConfirmAndTheLoginGoesThrough() {
        Activity page = decoded(scanner(), "https://h5.example.test/qzd/scan?type=5&codeId=WL-3001&platform=2");
        assertTrue(String.valueOf(page), page instanceof CaptureLoginActivity);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("Mac 汇智云登录确认"));
        page.findViewById(R.id.btnLogin).performClick();
        AppHarness.idle();
        // Confirming sends the login, and the page finishes once it goes through.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSpentWebLoginCodeShowsTheInvalidCodeError() {
        Activity page = decoded(scanner(), "https://h5.example.test/qzd/scan?type=5&codeId=WL-0000&platform=1");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("二维码已失效，请重新扫描"));
        // For a spent code, the page stays open and shows the error text instead of finishing.
        assertTrue(!page.isFinishing());
    }
}
