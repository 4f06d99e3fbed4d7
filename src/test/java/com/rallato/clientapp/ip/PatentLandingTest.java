package com.rallato.clientapp.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.container.webold.BaseWebViewActivity;
import com.rallato.clientapp.rallato.patent.search.home.PatentSearchHomeActivity;
import com.rallato.clientapp.rallato.trademark.search.home.TrademarkSearchHomeActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P3: the app code patentInquiry opens the patent landing page: the two fixed recommendation tabs,
 * then the server's industries, and the recommended patents of the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PatentLandingTest {

    @Test
    public void landingPageShowsTheIndustriesAndTheRecommendedPatents() {
        Activity home = AppHarness.startAndAgree();
        Activity page = AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/patentInquiry?appCode=patentInquiry");
        assertTrue(String.valueOf(page), page instanceof PatentSearchHomeActivity);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.indexOf("为您推荐") < texts.indexOf("学研优选")
                && texts.indexOf("学研优选") < texts.indexOf("电子信息") && texts.contains("高端装备"));
        assertTrue(texts.toString(), texts.contains("一种基于图像识别的零件检测方法"));
        AppHarness.showWindow(page);
        assertTrue("the patents are laid out across the page",
                AppHarness.find(page.getWindow().getDecorView(), "一种基于图像识别的零件检测方法").getWidth() > 0);
    }

    /** Tapping the patent landing page's search hint opens the patent search (its web page). */
    @Test
    public void patentLandingPagesSearchBarOpensTheSearch() {
        Activity home = AppHarness.startAndAgree();
        Activity page = AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/patentInquiry?appCode=patentInquiry");
        AppHarness.tap("请输入专利名称、申请号、申请人");
        assertEquals(BaseWebViewActivity.class, AppHarness.follow(page).getClass());
    }

    /** The bar's 公开类型 opens its options; picking 实用新型 narrows the patents to that type. */
    @Test
    public void aPublicationTypePickedInTheBarNarrowsThePatents() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/patentInquiry?appCode=patentInquiry");
        AppHarness.tap("公开类型");
        AppHarness.tap("实用新型");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("一种柔性电路板的焊接装置"));
        assertTrue(texts.toString(), !texts.contains("一种基于图像识别的零件检测方法"));
    }

    /** 申请年份's 2023年 keeps the patents filed in 2023 (the stand-in holds their dates in milliseconds). */
    @Test
    public void anApplicationYearPickedInTheBarNarrowsThePatents() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/patentInquiry?appCode=patentInquiry");
        AppHarness.tap("申请年份");
        AppHarness.tap("2023年");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("一种基于图像识别的零件检测方法"));
        assertTrue(texts.toString(), !texts.contains("一种柔性电路板的焊接装置"));
    }

    /** The trademark landing page lists the trademarks to a logged-in user (not its no-permission state). */
    @Test
    public void trademarkLandingPageListsTheTrademarksToALoggedInUser() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity page = AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/trademarkInquiry?appCode=trademarkInquiry");
        assertTrue(String.valueOf(page), page instanceof TrademarkSearchHomeActivity);
        AppHarness.showWindow(page);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("瑞拉托") && !texts.contains("无相关权限，请联系公司管理员"));
        assertTrue("the trademarks are laid out across the page", AppHarness.find(page.getWindow().getDecorView(), "瑞拉托").getWidth() > 0);
        BookingServiceTest.assertTitleBar(page, "查商标");
    }

    /** Tapping the trademark landing page's search bar opens the trademark search. */
    @Test
    public void trademarkLandingPagesSearchBarOpensTheSearch() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001"); // a guest's daily searches are kept for the other tests
        Activity page = AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/trademarkInquiry?appCode=trademarkInquiry");
        AppHarness.tap("搜索商标名称、申请人");
        assertEquals(OldCommonSearchActivity.class, AppHarness.follow(page).getClass());
    }
}
