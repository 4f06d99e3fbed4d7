package com.rallato.clientapp.ip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import app.route.RouteBuilder;
import com.rallato.clientapp.rallato.copyright.search.CopyrightSearchInCompanyActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P6: a company's copyrights (the link /qzd-virtual-path/company/copyrightList from the company
 * page): a works tab and a software tab, each titled with its count and listing its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyCopyrightsTest {

    /**
     * The company name is URI-encoded into the link's query. The page must be shown and its window
     * laid out before the lookups by text.
     */
    private static Activity open(String company) {
        Activity home = AppHarness.startAndAgree();
        AppHarness.openLink(home, "/qzd-virtual-path/company/copyrightList?type=0&companyName=" + Uri.encode(company));
        Activity page = AppHarness.shown(CopyrightSearchInCompanyActivity.class);
        assertNotNull(page);
        AppHarness.showWindow(page);
        return page;
    }

    @Test
    public void tabsShowTheCompanysCopyrightCountsAndRows() {
        Activity page = open("星海通科技有限公司");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("作品著作权（1）"));
        assertTrue(texts.toString(), texts.contains("软件著作权（2）"));
        assertTrue(texts.toString(), texts.contains("星海通品牌标识"));
        // Requiring the row to be wider than half the decor view catches a list laid out too
        // narrow, which the text checks alone would miss.
        assertTrue("the list is laid out across the page", AppHarness.find(page.getWindow().getDecorView(), "星海通品牌标识").getWidth()
                > page.getWindow().getDecorView().getWidth() / 2);
        // The shared title-bar check runs with the company name as the expected title.
        BookingServiceTest.assertTitleBar(page, "星海通科技有限公司");
        // Tapping the software tab changes the visible rows, so the texts are read again before
        // the next check.
        AppHarness.tap("软件著作权（2）");
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("星海通数据中台软件V1.0") && texts.contains("星海通客户管理系统V2.0"));
    }

    /** The list a company IP page (stub/web/companyIps-...) opens: its texts. */
    static List<String> ipPage(String page) throws Exception {
        Activity home = AppHarness.startAndAgree();
        // The URL is the harness base URL, then stub/web/, then the page name. For example,
        // companyIps-e1001 gives the base URL followed by stub/web/companyIps-e1001.
        String url = AppHarness.baseUrl() + "stub/web/" + page;
        new RouteBuilder("qzd://app/bs/open").setContext(home).putExtra("url", url).start();
        // The page call runs on the activity the route started from home. That activity is
        // followed again and its window shown so that visibleTexts sees what the call produced.
        AppHarness.runPageCall(AppHarness.follow(home), url);
        AppHarness.showWindow(AppHarness.follow(home));
        return AppHarness.visibleTexts();
    }

    /** P1/P6: the copyrights a company's IP page opens are that company's only. */
    @Test
    public void theCompanyIpPageListsOnlyTheCompanysCopyrights() throws Exception {
        List<String> texts = ipPage("companyIps-e1001");
        assertTrue(texts.toString(), texts.contains("瑞拉托企业搜索系统V1.0") && !texts.contains("卡拉罗机械臂控制软件V2.1"));
    }

    /** P1: so are its judgments (either party), review decisions and administrative penalties (it has none). */
    @Test
    public void theCompanyIpPageListsOnlyTheCompanysJudgmentsDecisionsAndPenalties() throws Exception {
        List<String> texts = ipPage("companyIps-e1001-judgments");
        // Each check pairs a text expected for this company with one that must be absent.
        assertTrue(texts.toString(), texts.contains("杭州某信息技术有限公司") && !texts.contains("深圳梅林新材料股份有限公司侵害发明专利权纠纷二审民事判决书"));
        texts = ipPage("companyIps-e1001-decisions");
        assertTrue(texts.toString(), texts.contains("关于“瑞拉托”商标驳回复审决定书") && !texts.contains("关于一种机械臂夹持装置的无效宣告请求审查决定"));
        texts = ipPage("companyIps-e1001-penalties");
        // The penalties page must show the empty-list text, because this company has no penalties.
        assertTrue(texts.toString(), texts.contains("暂无相关数据") && !texts.contains("某贸易公司销售侵犯注册商标专用权商品案"));
    }
}
