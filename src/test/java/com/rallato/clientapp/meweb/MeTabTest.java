package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import com.rallato.clientapp.me.MeInfoActivity;
import com.rallato.clientapp.me.mvvm.view.MeFollowItemView;
import com.rallato.clientapp.me.mvvm.view.MeTopBar;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.util.ArrayList;
import java.util.List;

/** M1: the Me tab of the home screen, and (M2) the profile it opens for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabGreetsAVisitorThenOpensTheProfileAfterLogin() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.tap("我的");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("登录/注册"));

        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        AppHarness.tap("张三");
        Activity profile = AppHarness.follow(home);
        assertEquals(MeInfoActivity.class, profile.getClass());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen
    public void meTabShowsTheUsersToolsServicesPoliciesAndExperts() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        AppHarness.tap("我的");
        AppHarness.showWindow(home);
        java.util.List<String> texts = AppHarness.visibleTexts();
        // the user's type, to-do, tools (counting the favourites) and services, the common tools of 张三's company, the policy calendar
        // with its maximum (10050万, rounded half up)
        assertTrue(texts.toString(), texts.containsAll(java.util.List.of("普通用户", "您有1条企业认证待审核", "我的收藏", "我的关注", "专利管家", "深圳市企业研究开发资助计划", "补贴金额最高1.01亿")));
        // on the laid-out screen: each row below the top bar, none over another
        View bar = AppHarness.find(home.getWindow().getDecorView(), MeTopBar.class);
        Rect barRect = new Rect();
        bar.getGlobalVisibleRect(barRect);
        laidOutApart(home, barRect.bottom, "张三", "普通用户", "星海通科技有限公司", "我的关注", "您有1条企业认证待审核",
                "我的收藏", "浏览历史", "企业工具", "专利管家", "年费监控", "政策申报日历");
    }

    @Test
    public void followTileCountsTheFollowedCompanies() {
        // M16: two recommended companies followed on the home page, 我的关注 reads 2
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        AppHarness.tap("推荐");
        com.rallato.clientapp.home.HomeDashboardTest.scrollFeedToEnd();
        AppHarness.tap("添加关注");
        AppHarness.tap("添加关注");
        AppHarness.tap("我的");
        TextView title = AppHarness.find(home.getWindow().getDecorView(), "我的关注");
        assertEquals("2", ((MeFollowItemView) title.getParent()).getCountTv().getText().toString());
    }

    /** Where a laid-out TextView's text starts across the screen. */
    static int textStart(TextView v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0] + v.getTotalPaddingLeft();
    }

    /** Each text shows on the laid-out screen with a height, at or below top, and no two of them overlap. */
    static void laidOutApart(Activity screen, int top, String... texts) {
        List<Rect> seen = new ArrayList<>();
        for (String text : texts) {
            TextView v = null;
            for (TextView t : AppHarness.all(screen.getWindow().getDecorView(), TextView.class)) {
                Rect r = new Rect();
                if (t.isShown() && text.equals(String.valueOf(t.getText()).trim()) && t.getGlobalVisibleRect(r) && r.top >= top) v = t;
            }
            assertTrue(text + " is not laid out below " + top + ": " + AppHarness.visibleTexts(), v != null);
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            for (int i = 0; i < seen.size(); i++) {
                assertTrue(text + " " + r + " lies over " + texts[i] + " " + seen.get(i), !Rect.intersects(r, seen.get(i)));
            }
            seen.add(r);
        }
    }
}
