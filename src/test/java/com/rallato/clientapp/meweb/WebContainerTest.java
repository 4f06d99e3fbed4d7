package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import kotlin.Pair;
import unnamed.Router;
import app.route.RouteBuilder;
import com.rallato.clientapp.container.webold.BaseWebViewActivity;
import com.rallato.clientapp.container.webold.WebViewPool;
import com.rallato.clientapp.container.webold.viewmodel.WebViewModel;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.readfile.WidgetReadFileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * W1 in-app browser (qzd://app/bs/open) on a backend page, W2 a call of that page into qzdApp, W3 the
 * embedded page (qzd://app/bs/get), W4 a document downloaded for its preview (qzd://app/bs/readFile).
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    private static Activity home() {
        return AppHarness.startAndAgree();
    }

    /** Opens [url] in the in-app browser the way the app's links do. */
    private static Activity openBrowser(Activity from, String url, String title) {
        new RouteBuilder("qzd://app/bs/open").setContext(from).putExtra("url", url).putExtra("title", title).start();
        Activity browser = AppHarness.follow(from);
        assertTrue(browser.getClass().getName(), browser instanceof BaseWebViewActivity);
        AppHarness.idle();
        return browser;
    }

    @Test
    public void browserOpensTheBackendPageWithItsTitle() {
        Activity home = home();
        String url = AppHarness.baseUrl() + "stub/web/about.html";
        Activity browser = openBrowser(home, url, "关于我们");
        WebView web = AppHarness.find(browser.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("关于我们"));
    }

    /** W1: the browser's back arrow shows, and its tap leaves the page. */
    @Test
    public void backArrowLeavesTheBrowser() {
        Activity browser = openBrowser(home(), AppHarness.baseUrl() + "stub/web/about.html", "关于我们");
        assertTrue(browser.findViewById(com.rallato.clientapp.commonres.R.id.common_img_back).isShown());
        browser.findViewById(com.rallato.clientapp.commonres.R.id.common_title_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void pageScriptSetsTheTopRightButtonThroughQzdApp() throws Exception {
        Activity home = home();
        String url = AppHarness.baseUrl() + "stub/web/bridge.html";
        Activity browser = openBrowser(home, url, "桥接页面");
        // The page's script: qzdApp.QZDAPP_setTopRightBtnView('<json>'), called as the WebView would.
        AppHarness.runPageCall(browser, url);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("分享"));
    }

    /** W2: a page hands its original's link to the browser; 原文 opens it titled with the file's name. */
    @Test
    public void originalOpensTitledWithItsFileName() throws Exception {
        Activity home = home();
        String url = AppHarness.baseUrl() + "stub/web/policyExcerpt.html";
        Activity browser = openBrowser(home, url, "政策摘要");
        // The page's script: qzdApp.QZDAPP_showDetailWithUrlString('{"oriUrl":".../notice.html"}').
        AppHarness.runPageCall(browser, url);
        AppHarness.tap("原文");
        Activity original = AppHarness.follow(browser);
        assertTrue(original.getClass().getName(), original instanceof BaseWebViewActivity && original != browser);
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(original.getWindow().getDecorView(), "notice"));
    }

    @Test
    public void embeddedPageLoadsTheUrlItWasAskedFor() {
        FragmentActivity home = (FragmentActivity) home();
        String url = AppHarness.baseUrl() + "stub/web/about.html";
        // As the home's boss tab does: the page fragment comes from the route's getPureFragment.
        Fragment page = Router.INSTANCE.invokeMethod(Uri.parse("qzd://app/bs/get"), "getPureFragment", new Pair<>("url", url));
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppHarness.idle();
        assertEquals(url, Shadows.shadowOf(AppHarness.find(page.getView(), WebView.class)).getLastLoadedUrl());
    }

    /** A preloaded view handed out for its page leaves the pool, so the next preload does not load it again. */
    @Test
    public void openedPoolViewKeepsItsPageOnTheNextPreload() {
        FragmentActivity home = (FragmentActivity) home();
        String about = AppHarness.baseUrl() + "stub/web/about.html";
        String bridge = AppHarness.baseUrl() + "stub/web/bridge.html";
        WebViewPool.getInstance().preload(about);
        WebViewPool.getInstance().preload(bridge);
        android.view.View open = WebViewPool.getInstance().openWebView(bridge, home, null, null);
        WebViewPool.getInstance().preload(about);
        assertEquals(bridge, Shadows.shadowOf(AppHarness.find(open, WebView.class)).getLastLoadedUrl());
    }

    /** The same message for the page sent twice, as a second tap on the same tab sends it, reaches the page twice. */
    @Test
    public void sameMessageForThePageIsRunEachTimeItIsSent() {
        Activity browser = openBrowser(home(), AppHarness.baseUrl() + "stub/web/about.html", "关于我们");
        WebViewModel model = new ViewModelProvider((FragmentActivity) browser).get(WebViewModel.class);
        WebView web = AppHarness.find(browser.getWindow().getDecorView(), WebView.class);
        model.execJson("QZDJS_handleMessageFromNative", "{}");
        AppHarness.idle();
        String message = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(String.valueOf(message), String.valueOf(message).contains("QZDJS_handleMessageFromNative"));
        web.evaluateJavascript("void 0", null);
        model.execJson("QZDJS_handleMessageFromNative", "{}");
        AppHarness.idle();
        assertEquals(message, Shadows.shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void documentIsDownloadedFromTheBackendBeforeItsPreview() {
        Activity home = home();
        // Storage access, as the user allowed it earlier.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new RouteBuilder("qzd://app/bs/readFile").setContext(home)
                .putExtra("url", AppHarness.baseUrl() + "stub/files/report.txt")
                .putExtra("titleName", "年度报告").putExtra("fileName", "report.txt")
                .putExtra("needToDownLoad", true).start();
        Activity reader = AppHarness.follow(home);
        assertEquals(WidgetReadFileActivity.class, reader.getClass());
        // Once it has arrived, the reader plugin the backend offers shows the document's text.
        for (int i = 0; i < 10 && !String.valueOf(AppHarness.visibleTexts()).contains("第一章 概览"); i++) {
            AppHarness.idle();
        }
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("年度报告")
                && String.valueOf(AppHarness.visibleTexts()).contains("第一章 概览"));
    }

    @Test
    public void missingDocumentEndsInAFailedDownload() {
        Activity home = home();
        Shadows.shadowOf(AppHarness.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new RouteBuilder("qzd://app/bs/readFile").setContext(home)
                .putExtra("url", AppHarness.baseUrl() + "stub/files/" + Uri.encode("缺失文件.pdf"))
                .putExtra("titleName", "缺失文件").putExtra("fileName", "缺失文件.pdf")
                .putExtra("needToDownLoad", true).start();
        AppHarness.follow(home);
        // The backend has no such file: the download fails (once retried) instead of previewing the answer.
        for (int i = 0; i < 10 && !AppHarness.visibleTexts().contains("下载失败"); i++) {
            AppHarness.idle();
        }
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("下载失败"));
    }

    /** W6: an app-code link opens the screen its code stands for, through the dispatch the start registers. */
    @Test
    public void appCodeLinkOpensItsScreen() {
        Activity home = home();
        com.rallato.clientapp.common.common.QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://h5.example/qzd-virtual-path/appbean/dispatchbyappcode/assetCompliance?appCode=assetCompliance&appName=资产合规",
                null, true, null);
        android.content.Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("the app code opens a screen", opened);
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(20, opened.getIntExtra("type", 0));
    }

    /** W6: the journal query's app code opens the journal search. */
    @Test
    public void journalQueryCodeOpensTheJournalSearch() {
        Activity home = home();
        com.rallato.clientapp.common.common.QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://h5.example/qzd-virtual-path/appbean/dispatchbyappcode/journalQuery?appCode=journalQuery", null, true, null);
        // The search page's hot words sit in a holder whose owner is looked up through its helper.
        assertEquals(com.rallato.clientapp.container.search.OldCommonSearchActivity.class, AppHarness.follow(home).getClass());
    }
 }
