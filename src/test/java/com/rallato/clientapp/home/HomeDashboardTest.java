package com.rallato.clientapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.ValidateInputView;
import com.rallato.newlogin.R;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import unnamed.Router;

/** H1 home dashboard (and S6, its floating ad): the home tab after starting the app and logging in. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    private static final String PHONE = "13800000001";

    /** Starts the app, agrees to the terms and logs in by SMS code; returns the home screen it comes back to. */
    private static Activity startLoggedIn() {
        return startLoggedIn(PHONE);
    }

    private static Activity startLoggedIn(String phone) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = AppHarness.launch(launcher);
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        Router.INSTANCE.open(Uri.parse("qzd://app/login/login"), home);
        Activity login = AppHarness.follow(home);
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(phone);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        ((ValidateInputView) AppHarness.find(login.getWindow().getDecorView(), ValidateInputView.class))
                .pasteText(AppHarness.server().lastCodeFor(phone));
        AppHarness.idle();
        Activity current = AppHarness.follow(login);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
        return current;
    }

    @Test
    public void homeTabShowsTheChannelsFromTheServerAndItsFloatingAd() {
        startLoggedIn();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("推荐"));
        assertTrue(texts.toString(), texts.contains("关注"));
        assertTrue(texts.toString(), texts.contains("招投标"));
        // S6: the floating ad the server has for the home page sits over the dashboard
        View ad = null;
        for (View w : AppHarness.windows()) {
            if (ad == null) ad = w.findViewById(com.rallato.clientapp.home.R.id.home_adv);
        }
        assertNotNull(ad);
    }

    @Test
    public void homeTopShowsTheServersCardsAndNoNetworkError() {
        startLoggedIn();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), !texts.contains("网络不畅，稍后重试"));
        // the space introduction, the second boutique apps, the report cards and the square entrances
        assertTrue(texts.toString(), texts.containsAll(List.of("创新空间", "专家咨询", "产业分析报告", "今日新政")));
    }

    /** Logs in on a phone's screen, closes the pop-up ad and lays the home out. */
    private static Activity homeOnAPhone() {
        startLoggedIn();
        Activity home = AppHarness.shown(com.rallato.clientapp.main.HomeActivity.class);
        // the pop-up ad shows once a device: the first test to start closes it
        View close = home.findViewById(com.rallato.clientapp.container.R.id.bottom_btn);
        for (int i = 0; close != null && !close.isShown() && i < 20; i++) AppHarness.idle();
        if (close != null) close.performClick();
        AppHarness.showWindow(home);
        return home;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void appCellsShowTheirNamesUnderTheirIcons() {
        Activity home = homeOnAPhone();
        List<String> named = new java.util.ArrayList<>();
        for (com.rallato.clientapp.home.home.top.view.AppView cell : AppHarness.all(home.getWindow().getDecorView(),
                com.rallato.clientapp.home.home.top.view.AppView.class)) {
            // the words the cell draws within the height it was laid out with
            android.graphics.Canvas canvas = new android.graphics.Canvas();
            cell.draw(canvas);
            org.robolectric.shadows.ShadowCanvas drawn = org.robolectric.Shadows.shadowOf(canvas);
            for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                org.robolectric.shadows.ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
                if (text.y + text.paint.descent() <= cell.getHeight()) named.add(text.text);
            }
        }
        assertTrue(named.toString(), named.containsAll(List.of("政策匹配", "专利检索", "商标查询")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void channelTabsStayBelowTheFixedHeadAfterScrollingUp() {
        Activity home = homeOnAPhone();
        View screen = home.getWindow().getDecorView();
        for (int i = 0; i < 4; i++) {
            dragUp(screen, 180, 300, 0);
        }
        View head = home.findViewById(com.rallato.clientapp.home.R.id.layout_head_fix);
        assertTrue(head.isShown());
        int[] headAt = new int[2];
        head.getLocationInWindow(headAt);
        int[] tabAt = new int[2];
        AppHarness.find(screen, "推荐").getLocationInWindow(tabAt);
        assertTrue(tabAt[1] + " < " + (headAt[1] + head.getHeight()), tabAt[1] >= headAt[1] + head.getHeight());
    }

    /** A finger's drag up the screen, from fromY to toY. */
    private static void dragUp(View screen, float x, float fromY, float toY) {
        long down = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
    }

    @Test
    public void followChannelShowsTheNewsOfFollowedCompaniesNewestFirst() {
        startLoggedIn();
        AppHarness.tap("关注");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("南山创新材料股份有限公司"));
        assertTrue(texts.toString(), texts.contains("南山材料新建复合材料生产线投产"));
        assertTrue(texts.toString(), texts.indexOf("南山材料新建复合材料生产线投产") < texts.indexOf("前海数据中标智慧园区数据平台项目"));
    }

    @Test
    public void followChannelTypeFilterKeepsOnlyThatKindOfNews() {
        startLoggedIn();
        AppHarness.tap("关注");
        AppHarness.tap("动态类型");
        AppHarness.tap("招投标");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("前海数据中标智慧园区数据平台项目"));
        assertTrue(texts.toString(), !texts.contains("南山材料新建复合材料生产线投产"));
    }

    @Test
    public void contentChannelListsTheChannelsArticles() {
        startLoggedIn();
        AppHarness.tap("专利");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("专利申请前要做的五项检索"));
        assertTrue(texts.toString(), texts.contains("企业如何用好专利质押融资"));
        // H12: an article opens its page
        AppHarness.tap("专利申请前要做的五项检索");
        Activity page = AppHarness.follow(AppHarness.shown(com.rallato.clientapp.main.HomeActivity.class));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), page instanceof com.rallato.clientapp.container.webold.BaseWebViewActivity);
        assertTrue(org.robolectric.Shadows.shadowOf(AppHarness.find(page.getWindow().getDecorView(), android.webkit.WebView.class))
                .getLastLoadedUrl().startsWith(AppHarness.baseUrl() + "stub/web/content-r1"));
    }

    @Test
    public void homeCityMovesToTheCompanysCityWhenTheUserAgrees() {
        // 赵六's company sits in Guangzhou, the app starts out in Shenzhen
        startLoggedIn("13900000004");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("您公司定位为广州市"));
        AppHarness.tap("切换");
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("广州市"));
        assertTrue(texts.toString(), !texts.contains("深圳市"));
    }

    /** A location dialog the fragment manager makes again from its arguments (the screen turned) has no callback: it closes rather than offer a switch that saves nothing. */
    @Test
    public void locationDialogRecreatedWithoutItsCallbackCloses() {
        androidx.fragment.app.FragmentActivity home = (androidx.fragment.app.FragmentActivity) AppHarness.startAndAgree();
        home.getSupportFragmentManager().beginTransaction()
                .add(com.rallato.clientapp.home.home.LocationDialog.Factory.newInstance("您公司定位为广州市"), "LocationDialog")
                .commitNow();
        AppHarness.idle();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), !texts.contains("您公司定位为广州市"));
    }

    @Test
    public void bidsTabListsTheRecommendedBids() {
        // H10: the 招投标 tab takes its page of bids from the search bridge (qzd://app/search/bridge/getBid)
        startLoggedIn();
        AppHarness.tap("招投标");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("深圳市南山区智慧园区数据平台建设项目招标公告"));
        assertTrue(texts.toString(), texts.contains("前海合作区复合材料检测设备采购项目中标公告"));
        assertTrue(texts.toString(), texts.contains("信息技术"));
        // a bid whose business type is 其他 shows none
        assertTrue(texts.toString(), !texts.contains("其他"));
        // a bid opens its page
        AppHarness.tap("深圳市南山区智慧园区数据平台建设项目招标公告");
        assertOpens("stub/web/bid-001");
    }

    /** The page the last tap opened from the home screen is the web page at this path of the stand-in. */
    private static void assertOpens(String path) {
        Activity page = AppHarness.follow(AppHarness.shown(com.rallato.clientapp.main.HomeActivity.class));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), page instanceof com.rallato.clientapp.container.webold.BaseWebViewActivity);
        assertTrue(org.robolectric.Shadows.shadowOf(AppHarness.find(page.getWindow().getDecorView(), android.webkit.WebView.class))
                .getLastLoadedUrl().startsWith(AppHarness.baseUrl() + path));
    }

    @Test
    public void journalsTabListsTheRecommendedArticles() {
        // H11: the 期刊 tab takes its articles from the search bridge (qzd://app/search/bridge/getPeriodical)
        startLoggedIn();
        AppHarness.tap("期刊");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("高分子复合材料在新能源汽车轻量化中的应用进展"));
        assertTrue(texts.toString(), texts.contains("李明、王芳"));
        assertTrue(texts.toString(), texts.contains("被引用：12次"));
        AppHarness.tap("高分子复合材料在新能源汽车轻量化中的应用进展");
        assertOpens("stub/web/doc-001");
    }

    @Test
    public void recommendFeedShowsThePoliciesRecommendedForMyCompany() {
        // H5: the 推荐 tab asks the search bridge for the hot policies (qzd://app/search/bridge/getRecommendPolicy)
        startLoggedIn();
        AppHarness.tap("推荐");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("政策补贴推荐"));
        assertTrue(texts.toString(), texts.contains("深圳市高新技术企业培育资助"));
        assertTrue(texts.toString(), texts.contains("补贴金额20万"));
        assertTrue(texts.toString(), texts.contains("扶持企业：128家"));
        AppHarness.tap("深圳市高新技术企业培育资助");
        assertOpens("stub/web/project-pp-001");
    }

    @Test
    public void policyTabListsTheLatestPoliciesUnderTheirDay() {
        // H15: the 政策频道 tab comes from the search bridge (qzd://app/search/bridge/policyTabs);
        // its first page lists the latest policies, newest first, under their day's title
        startLoggedIn();
        AppHarness.tap("政策频道");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("最新政策"));
        int today = texts.indexOf("今日");
        int first = texts.indexOf("深圳市南山区科技创新专项资金申报指南");
        int second = texts.indexOf("广东省专精特新中小企业认定工作通知");
        assertTrue(texts.toString(), today >= 0 && today < first && first < second);
        // amounts are in 万元; the 扶持企业 tab lists the companies that got subsidies
        assertTrue(texts.toString(), texts.contains("资助总额*500万元") && texts.contains("最高奖励*20万元"));
        AppHarness.tap("扶持企业");
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("深圳蓝海智能装备有限公司") && texts.contains("已获补贴\n6 项"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void policyTabShowsAmountsOfTenThousandWanInYi() {
        // H15: from 10000万 on a policy's amount reads in 亿元, cut (not rounded) to two decimals:
        // the last latest policy's 123456万 reads 12.34亿元
        Activity home = homeOnAPhone();
        AppHarness.tap("政策频道");
        for (int i = 0; i < 3; i++) dragUp(home.getWindow().getDecorView(), 60, 600, 0);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("最高奖励*12.34亿元"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFundingPolicyWithNoTotalGivenShowsItsMaximum() {
        // H15: a funding policy (type 10) whose total is not given reads its maximum, as other policies do
        Activity home = homeOnAPhone();
        AppHarness.tap("政策频道");
        for (int i = 0; i < 3 && !AppHarness.visibleTexts().contains("国家高新技术企业认定管理办法解读"); i++) {
            dragUp(home.getWindow().getDecorView(), 60, 600, 0);
        }
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("最高奖励*8万元") && !texts.contains("资助总额*0元"));
    }

    @Test
    public void policyFilterPanelCountsThePoliciesFound() {
        // H15: the 政策频道 filter panel reads 为您找到 N 条数据, on opening and after a filter's answer
        startLoggedIn();
        AppHarness.tap("政策频道");
        AppHarness.tap("筛选");
        assertEquals("4", found("4"));
        AppHarness.tap("省级");
        assertEquals("2", found("2"));
    }

    @Test
    public void supportFilterPanelNarrowsByLevelYearAndRegion() {
        // H15: on the 扶持企业 tab, the level, the year and the region picked each narrow the companies
        startLoggedIn();
        AppHarness.tap("政策频道");
        AppHarness.tap("扶持企业");
        AppHarness.tap("筛选");
        assertEquals("2", found("2"));
        AppHarness.tap("省级");
        assertEquals("1", found("1"));
        AppHarness.tap("2025");
        assertEquals("0", found("0"));
        AppHarness.tap("重置");
        for (String pick : List.of("地区", "广东省", "深圳市", "全深圳市")) AppHarness.tap(pick);
        assertEquals("1", found("1"));
    }

    /** The count the panel reads, once it reads the one expected (it shows the last count till an answer comes). */
    private static String found(String expected) {
        String count = "";
        List<String> texts = AppHarness.visibleTexts();
        for (int tries = 0; tries < 50; tries++) {
            int i = texts.indexOf("条数据");
            if (i >= 0 && texts.get(i + 1).matches("\\d+")) count = texts.get(i + 1);
            if (count.equals(expected)) return count;
            AppHarness.idle();
            texts = AppHarness.visibleTexts();
        }
        return count.isEmpty() ? texts.toString() : count;
    }

    @Test
    public void hotWordUnderTheSearchBarSearchesIt() {
        // H2: the hot words come from the server; a tap opens the word's link, the search of the word
        Activity home = startLoggedIn();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("高新技术企业"));
        assertTrue(texts.toString(), texts.contains("专利质押"));
        // frames follow the clock till the search shows (the services page nudges its lists on every frame)
        ShadowChoreographer.setPaused(true);
        AppHarness.tap("高新技术企业");
        Activity search = AppHarness.follow(home);
        assertEquals(com.rallato.clientapp.container.search.OldCommonSearchActivity.class, search.getClass());
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.showWindow(search);
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("国家高新技术企业认定申报通知"));
    }

    @Test
    public void aFollowCardBoundAgainWithoutTwoKeyValuesDropsTheLastItemsList() {
        // a recycled follow card (FollowContentVCard) keeps no key-value list of the item it showed before
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        com.rallato.clientapp.home.follow.adapter.FollowContentVCard recycled =
                new com.rallato.clientapp.home.follow.adapter.FollowContentVCard(home);
        recycled.bindContent(followItem(List.of(keyValue("中标项目"), keyValue("中标金额"))));
        recycled.bindContent(followItem(null));
        com.rallato.clientapp.home.follow.adapter.FollowContentVCard fresh =
                new com.rallato.clientapp.home.follow.adapter.FollowContentVCard(home);
        fresh.bindContent(followItem(null));
        assertEquals(cardHeight(fresh), cardHeight(recycled));
    }

    private static app.follow.content.FollowContentUIBean followItem(
            List<com.rallato.clientapp.home.follow.bean.DynamicKeyValue> keyValues) {
        app.follow.content.FollowContentUIBean item = new app.follow.content.FollowContentUIBean();
        item.setDynamicModule(new com.rallato.clientapp.home.follow.bean.DynamicModule("南山材料中标公告", null, null, keyValues));
        return item;
    }

    private static com.rallato.clientapp.home.follow.bean.DynamicKeyValue keyValue(String key) {
        return new com.rallato.clientapp.home.follow.bean.DynamicKeyValue(key,
                List.of(new com.rallato.clientapp.home.follow.bean.DynamicValue("智慧园区数据平台项目", null)));
    }

    private static int cardHeight(View card) {
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return card.getMeasuredHeight();
    }

    public static void scrollFeedToEnd() {
        scrollFeedTo(1);
    }

    /** Scrolls the recommend feed to its {@code fromEnd}-th last item so it is laid out. */
    private static void scrollFeedTo(int fromEnd) {
        for (View w : AppHarness.windows()) {
            for (androidx.recyclerview.widget.RecyclerView r : AppHarness.all(w, androidx.recyclerview.widget.RecyclerView.class)) {
                if (!(r.getAdapter() instanceof com.rallato.clientapp.home.recommend.RecommendAdapter)) continue;
                r.scrollToPosition(r.getAdapter().getItemCount() - fromEnd);
                r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
                r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
            }
        }
        AppHarness.idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void recommendedCompanyCanBeFollowed() {
        // H6: 添加关注 on a recommended company, within its card, follows it on the server and then reads 已关注
        startLoggedIn();
        AppHarness.tap("推荐");
        scrollFeedToEnd();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("感兴趣的企业"));
        assertTrue(texts.toString(), !texts.contains("已关注"));
        for (View w : AppHarness.windows()) {
            for (com.rallato.clientapp.home.recommend.interest.EnterpriseLayout card
                    : AppHarness.all(w, com.rallato.clientapp.home.recommend.interest.EnterpriseLayout.class)) {
                View follow = card.getBtnAttention();
                assertTrue(follow.getBottom() + " > " + card.getHeight(), follow.getBottom() <= card.getHeight());
            }
        }
        AppHarness.tap("添加关注");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        scrollFeedToEnd();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("已关注"));
    }

    @Test
    public void followingAllStopsAtTheServersLimit() {
        // H6: the server allows two followed companies; following all three more is refused
        startLoggedIn();
        AppHarness.tap("推荐");
        scrollFeedToEnd();
        AppHarness.tap("一键关注");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), "超过最大关注限制".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHarness.visibleTexts().toString(), !AppHarness.visibleTexts().contains("已关注"));
    }

    @Test
    public void secondFloorShowsMyRecentAndQuickApps() {
        // H13: pulling the home page down past the first floor opens the second floor with the
        // user's recent and quick apps from the server
        startLoggedIn();
        com.scwang.smart.refresh.header.TwoLevelHeader header = null;
        for (View w : AppHarness.windows()) {
            View h = AppHarness.find(w, com.scwang.smart.refresh.header.TwoLevelHeader.class);
            if (h != null) header = (com.scwang.smart.refresh.header.TwoLevelHeader) h;
        }
        assertNotNull(header);
        header.openTwoLevel(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().contains("最近使用"));
        List<String> apps = new java.util.ArrayList<>();
        for (View w : AppHarness.windows()) {
            for (com.rallato.clientapp.home.twolevel.view.ItemView v : AppHarness.all(w, com.rallato.clientapp.home.twolevel.view.ItemView.class)) {
                apps.add(v.getData().getVajraPositionName());
            }
        }
        assertTrue(apps.toString(), apps.contains("专利检索"));
        assertTrue(apps.toString(), apps.contains("政策匹配"));
        assertTrue(apps.toString(), apps.contains("商标查询"));
    }

    @Test
    public void regionMapCardShowsTheCompanyCountsOfTheWholeCountry() {
        // H7: the 企业观测台 card reads the country map from the map host (the custom base URL
        // setting points it at the stand-in) and the region's company counts
        startLoggedIn();
        AppHarness.tap("推荐");
        scrollFeedTo(2);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("企业观测台"));
        assertTrue(texts.toString(), texts.contains("52,381,046"));
        assertTrue(texts.toString(), texts.contains("全国"));
    }

    @Test
    public void patentReportCardShowsTheRegionOfMyCompany() {
        // H7: the 区域创新全景 card asks for the patent report of my company's district
        startLoggedIn();
        AppHarness.tap("推荐");
        List<String> texts = AppHarness.visibleTexts();
        for (int i = 0; i < 10 && !texts.contains("区域创新全景"); i++) { // the card comes with its own request
            scrollFeedTo(3);
            texts = AppHarness.visibleTexts();
        }
        assertTrue(texts.toString(), texts.contains("区域创新全景"));
        assertTrue(texts.toString(), texts.contains("南山区"));
        // picking the whole province asks for the province's report
        AppHarness.tap("南山区");
        AppHarness.tap("广东省");
        AppHarness.tap("全广东省");
        scrollFeedTo(3);
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("广东省") && !texts.contains("南山区"));
    }

    @Test
    public void aRegionPickedWhenItsReportCannotLoadSaysSo() {
        // H7: the 区域创新全景 card's report for a newly picked region fails to load: the card says so
        startLoggedIn();
        AppHarness.tap("推荐");
        for (int i = 0; i < 10 && !AppHarness.visibleTexts().contains("区域创新全景"); i++) {
            scrollFeedTo(3);
        }
        AppHarness.tap("南山区");
        AppHarness.tap("广东省");
        AppHarness.server().stop();
        try {
            AppHarness.tap("全广东省");
        } finally {
            AppHarness.server().start();
        }
        assertEquals("数据获取失败，点击重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aiCardOpensTheAiApp() {
        // H4: the home AI card comes from the server; a tap opens its link
        Activity home = startLoggedIn();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("科创AI助手"));
        assertTrue(texts.toString(), texts.contains("问政策、查专利、找企业"));
        ShadowChoreographer.setPaused(true);
        AppHarness.tap("科创AI助手");
        assertOpens("stub/web/about.html");
    }

    @Test
    public void reportAndExpertCardsOpenTheirPages() {
        // H7: 产业分析报告 opens the region report; G13: 专家咨询 the experts search
        startLoggedIn();
        ShadowChoreographer.setPaused(true);
        AppHarness.tap("产业分析报告");
        assertOpens("stub/web/regionReport.html");
        ShadowChoreographer.setPaused(false);
        AppHarness.shown(com.rallato.clientapp.container.webold.BaseWebViewActivity.class).onBackPressed();
        AppHarness.tap("专家咨询");
        List<String> texts = com.rallato.clientapp.ip.ReferenceSearchTest.typeAndSearch(
                AppHarness.follow(AppHarness.shown(com.rallato.clientapp.main.HomeActivity.class)), "智能制造");
        assertTrue(texts.toString(), texts.contains("王建华") && !texts.contains("李敏"));
    }
}
