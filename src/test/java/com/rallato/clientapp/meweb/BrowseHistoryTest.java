package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.content.BrowseAndCollectionActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M16, W6: the Me tab's browse-history link (app code myBrowseRecords) opens the user's history,
 * listing what the stand-in holds for them; its likes tile the likes, its follows tile their tabs
 * and the companies followed from the home's recommendations.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {

    /** Waits until the screen shows [text] (the lists load over HTTP, some on background threads). */
    static void await(String text) throws InterruptedException {
        for (int i = 0; i < 40 && !AppHarness.visibleTexts().contains(text); i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
    }

    @Test
    public void theHistoryLinkListsTheBrowsedContent() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        Activity history = AppHarness.openLink(home,
                "/qzd-virtual-path/appbean/dispatchbyappcode/myBrowseRecords?appCode=myBrowseRecords");
        assertEquals(BrowseAndCollectionActivity.class, history.getClass());
        await("商标注册常见问题");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("专利申请流程详解"));
        assertTrue(AppHarness.visibleTexts().contains("商标注册常见问题"));
        backOfTheOneBar(history);
    }

    /** The page shows one action bar, and its back arrow closes the page. */
    static void backOfTheOneBar(Activity page) {
        List<View> backs = AppHarness.all(page.getWindow().getDecorView(), View.class).stream()
                .filter(v -> v.getId() == R.id.tv_actionbar_back && v.isShown()).collect(Collectors.toList());
        assertEquals(1, backs.size());
        backs.get(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMeTabsLikesTileListsTheLikedContentAndFollowsShowTheirTabs() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        AppHarness.tap("推荐");
        com.rallato.clientapp.home.HomeDashboardTest.scrollFeedToEnd();
        AppHarness.tap("添加关注"); // follows a recommended company
        AppHarness.tap("我的");
        AppHarness.tap("我的点赞");
        Activity likes = AppHarness.follow(home);
        assertEquals(BrowseAndCollectionActivity.class, likes.getClass());
        await("知识产权质押融资政策");
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("知识产权质押融资政策"));
        likes.finish();
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        AppHarness.tap("我的关注");
        Activity follows = AppHarness.follow(home);
        await("企业");
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(follows.getWindow().getDecorView(), "企业"));
        AppHarness.showWindow(follows);
        View decor = follows.getWindow().getDecorView();
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(decor, "南山创新材料股份有限公司"));
        // a company row: logo, name over the legal person (caption beside its value), 取消关注 at the end
        Rect logo = rect(follows.findViewById(R.id.logo_tv)), name = rect(AppHarness.find(decor, "南山创新材料股份有限公司"));
        Rect caption = rect(AppHarness.find(decor, "法定代表人")), person = rect(AppHarness.find(decor, "黄勇"));
        assertTrue(logo + " " + name, logo.right <= name.left && name.bottom <= caption.top);
        assertTrue(caption + " " + person, caption.right <= person.left && caption.top < person.bottom && person.top < caption.bottom);
        assertTrue(rect(AppHarness.find(decor, "取消关注")).left >= name.right);

        AppHarness.tap("取消关注"); // the follow ends: reopened, the list has none
        backOfTheOneBar(follows);
        Thread.sleep(850);
        View tile = AppHarness.find(home.getWindow().getDecorView(), "我的关注"); // the finished page's window still shows its title
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        follows = AppHarness.follow(home);
        await("企业");
        AppHarness.showWindow(follows);
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(follows.getWindow().getDecorView(), "暂无关注的企业"));
    }

    private static Rect rect(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }
}
