package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.me.MeInfoActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void meTabShowsTheUsersToolsServicesPoliciesAndExperts() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        AppHarness.follow(home);
        AppHarness.tap("我的");
        java.util.List<String> texts = AppHarness.visibleTexts();
        // the user's type, to-do, tools (counting the favourites) and services, the common tools of 张三's company, the policy calendar
        assertTrue(texts.toString(), texts.containsAll(java.util.List.of("普通用户", "您有1条企业认证待审核", "我的收藏", "我的关注", "专利管家", "深圳市企业研究开发资助计划")));
    }
}
