package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.rallato.clientapp.container.global.home.channel.enterprise.view.EnterpriseFilterHeadLayout;
import com.rallato.clientapp.container.global.home.channel.policy.box.ProjectBoxPeerVO;
import com.rallato.clientapp.container.global.home.channel.policy.box.holder.BoxPolicyCompanyAdapter;
import com.rallato.clientapp.container.global.home.channel.policy.box.holder.CompanysViewHolder;
import com.rallato.clientapp.container.global.home.view.BoxAreaMoreItemView;
import com.rallato.clientapp.container.global.home.view.BoxAreaMoreLabelValueItemView;
import com.rallato.clientapp.container.global.home.view.BoxAreaMoreSubsidyItemView;
import com.rallato.clientapp.container.search.OldCommonSearchActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.UriRequest;

/**
 * G4: the common search page (the bridge's search/common with the service container) searches a typed
 * word: the channel tabs of the stand-in show over its results, and the comprehensive tab lists them;
 * a channel tab's filter bar shows over its results, and its filter panels open below it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSearchTest {

    /** Opens the common search page from the app's start and searches the word as the keyboard's search key does. */
    private static EditText search(String word) {
        Activity home = AppHarness.startAndAgree();
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/common"
                + "?containerPath=/search/CommonSearchWithServiceFragment&resultPagePath="
                + Uri.encode("/search/globalHome?channelCode=&channelName="))));
        Activity page = AppHarness.follow(home);
        assertEquals(OldCommonSearchActivity.class, page.getClass());

        EditText box = page.findViewById(R.id.cet_search_key);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.showWindow(page);
        return box;
    }

    /** Logs in from the app's start, opens the common search page and searches the word; returns the page. */
    private static Activity searchLoggedIn(String word) {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity page = HotRankingTest.openCommonSearch(AppHarness.follow(home));
        EditText box = page.findViewById(R.id.cet_search_key);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.showWindow(page);
        return page;
    }

    /** Opens the channel tab (not the comprehensive list's section title below it) and lays the page out. */
    private static Activity openTab(String name) {
        Activity page = AppHarness.shown(OldCommonSearchActivity.class);
        View tab = AppHarness.find(page.getWindow().getDecorView(), name);
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        AppHarness.idle();
        AppHarness.showWindow(page);
        return page;
    }

    @Test
    public void aTypedWordOpensTheChannelTabs() {
        EditText box = search("瑞拉托");

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("综合", "企业", "老板", "政策", "研报", "标准")));
        assertTrue(texts.toString(), texts.contains("杭州瑞拉托科技有限公司"));
        assertEquals("瑞拉托", box.getText().toString());
    }

    /** The box's row: the back arrow, the box, then 搜索; a hot word's 新 stands beside it; the arrow closes the page. */
    @Test
    public void theBackArrowStandsBesideTheBoxAndClosesThePage() {
        Activity page = HotRankingTest.openCommonSearch(AppHarness.startAndAgree());
        View decor = page.getWindow().getDecorView();
        View back = page.findViewById(R.id.iv_back);
        View box = page.findViewById(R.id.cet_search_key);
        View word = AppHarness.find(decor, "专利质押融资");
        assertTrue(back.getWidth() + "x" + back.getHeight(), back.getWidth() > 0 && back.getHeight() > 0);
        assertTrue(left(back) + back.getWidth() <= left(box) && left(box) + box.getWidth() <= left(AppHarness.find(decor, "搜索")));
        assertTrue(left(word) + word.getWidth() <= left(AppHarness.find(decor, "新")));

        back.performClick();
        AppHarness.idle();
        assertTrue(page.isFinishing());
    }

    private static int left(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0];
    }

    /** The 政策 tab opens with its filter heads over the policy notices that hold the word. */
    @Test
    public void thePolicyTabListsTheNotices() {
        search("申报");
        openTab("政策");

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("全国", "政府部门", "广东省专精特新中小企业申报通知")));
    }

    /** The 企业 tab's filter bar (全国, 全部行业, 更多筛选) takes its height over the results. */
    @Test
    public void theEnterpriseTabShowsItsFilterBar() {
        search("有限公司");
        Activity page = openTab("企业");

        View bar = AppHarness.find(page.getWindow().getDecorView(), EnterpriseFilterHeadLayout.class);
        assertTrue("bar height " + bar.getHeight(), bar.getHeight() > 0);
    }

    /** G5: the 企业 tab's 更多筛选 panel shows its heading 基本信息 whole. */
    @Test
    public void theEnterpriseMoreFiltersHeadingShowsWhole() {
        Activity page = searchLoggedIn("有限公司");
        openTab("企业");
        AppHarness.tap("更多筛选");
        AppHarness.showWindow(page);

        android.widget.TextView heading = AppHarness.find(page.getWindow().getDecorView(), "基本信息");
        int inner = heading.getHeight() - heading.getPaddingTop() - heading.getPaddingBottom();
        assertTrue(inner + " < " + heading.getLineHeight(), inner >= heading.getLineHeight());
    }

    /** A policy box's peer company with a city and no county shows its city without "null" beside it. */
    @Test
    public void aPeerCompanyWithoutACountyShowsNoNull() {
        BoxPolicyCompanyAdapter adapter = new BoxPolicyCompanyAdapter();
        adapter.setData(List.of(new Gson().fromJson("{\"companyList\":[{\"companyName\":\"杭州瑞拉托科技有限公司\",\"cityName\":\"杭州市\"}]}", ProjectBoxPeerVO.class)));
        CompanysViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(AppHarness.app()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("杭州市-", ((TextView) holder.itemView.findViewById(R.id.tv_city)).getText().toString());
    }

    /** A policy box's item views build, here with a text colour set in their layout. */
    @Test
    public void thePolicyBoxItemViewsBuild() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.texItemTextColor, "#292A2D").build();
        assertNotNull(new BoxAreaMoreItemView(AppHarness.app(), attrs));
        assertNotNull(new BoxAreaMoreLabelValueItemView(AppHarness.app(), attrs));
        assertNotNull(new BoxAreaMoreSubsidyItemView(AppHarness.app(), attrs));
    }

    /** The 企业 tab's region panel opens below the filter bar: its first option, 全国, is in sight. */
    @Test
    public void theEnterpriseRegionPanelOpensBelowTheFilterBar() {
        Activity page = searchLoggedIn("有限公司");
        openTab("企业");
        AppHarness.tap("全国");
        AppHarness.showWindow(page);

        View bar = AppHarness.find(page.getWindow().getDecorView(), EnterpriseFilterHeadLayout.class);
        List<android.widget.TextView> options = AppHarness.all(page.getWindow().getDecorView(), android.widget.TextView.class);
        options.removeIf(t -> !t.isShown() || !"全国".contentEquals(t.getText()));
        int[] b = new int[2];
        int[] o = new int[2];
        bar.getLocationInWindow(b);
        options.get(options.size() - 1).getLocationInWindow(o);
        assertTrue(o[1] + " below " + (b[1] + bar.getHeight()), o[1] >= b[1] + bar.getHeight());
    }
}
