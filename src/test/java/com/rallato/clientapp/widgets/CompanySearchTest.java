package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import app.route.RouteBuilder;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** U11: a web page opens the company search through qzdApp; the chosen company goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class CompanySearchTest {

    /** Opens the backend's evaluation page in the in-app browser and runs its qzdApp call. */
    private static WebView openSearchFromPage() throws Exception {
        Activity home = AppHarness.startAndAgree();
        String url = AppHarness.baseUrl() + "stub/web/companySearch.html";
        new RouteBuilder("qzd://app/bs/open").setContext(home).putExtra("url", url).start();
        Activity browser = AppHarness.follow(home);
        AppHarness.idle();
        return AppHarness.runPageCall(browser, url);
    }

    /** Types into the dialog's field and waits out the search's 500 ms pause and its answer. */
    private static void type(String text, String awaited) throws InterruptedException {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText(text);
        for (int i = 0; i < 40 && !AppHarness.visibleTexts().contains(awaited); i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
    }

    @Test
    public void theChosenCompanyIsHandedToThePage() throws Exception {
        WebView web = openSearchFromPage();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("选择测评企业"));
        type("星海", "星海通科技有限公司");
        AppHarness.tap("星海通科技有限公司");
        String js = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onCompanyPicked(") && js.contains("星海通科技有限公司")
                && js.contains("91440300MA5EXAMPL1"));
    }

    @Test
    public void aNameNoCompanyHoldsShowsNoResults() throws Exception {
        openSearchFromPage();
        type("无此企业", "暂无结果，试试换个关键词");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("暂无结果，试试换个关键词"));
    }
}
