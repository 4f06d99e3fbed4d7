package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import builder.SearchListItem;
import com.melrinex.feature.search.content.SearchChannel;
import com.melrinex.feature.search.content.channel.content.boss.BossVM;
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState;
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM;
import com.melrinex.feature.search.content.channel.tab.boss.Boss;
import com.quararo.search.content.channel.filter.address.mvvm.Province;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import startup.NetworkInitTask;

/** G10: the boss tab shows its filter bar and where each boss's companies lie; its region filter narrows the people the server answers to that province. */
@RunWith(RobolectricTestRunner.class)
public class BossSearchTest {

    private static List<String> bosses(BossVM vm) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            AppHarness.idle();
            for (SearchListItem item : vm.getItems()) {
                if (item instanceof Boss) names.add(((Boss) item).getName());
            }
            if (names.isEmpty()) Thread.sleep(50);
        }
        return names;
    }

    @Test
    public void theBossTabShowsItsFilterBarAfterItsFirstPage() throws InterruptedException {
        android.app.Activity page = GlobalSearchTest.searchedTab("王明", "老板");
        List<String> texts = GlobalSearchTest.awaitText(page, "全部行业");
        assertTrue(texts.toString(), texts.containsAll(List.of("王明", "全国", "全部行业", "法定代表人 (共2家)", "杭州瑞拉托科技有限公司")));
    }

    /** G10: after a tap on the dimmed scrim closes the region panel, one tap on 全国 opens it again. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen: the panel's rows reach 浙江省
    // in a sandbox of its own (on legacy graphics, after the search test above, the logged-in search page never filled in)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRegionTabReopensItsPanelAfterATapOnTheScrimClosedIt() throws InterruptedException {
        android.app.Activity page = EnterpriseRegionFilterTest.searchAndTap("王明", "搜索", "老板", "全国");
        assertTrue(GlobalSearchTest.awaitText(page, "浙江省").contains("浙江省"));
        // a finger on the dimmed scrim, below the panel (at most three quarters of the page high)
        View screen = page.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, screen.getWidth() / 2f, screen.getHeight() - 20, 0));
        }
        AppHarness.idle();
        assertFalse(GlobalSearchTest.composeTexts(page).contains("浙江省"));

        EnterpriseRegionFilterTest.tap(page, "全国");
        List<String> texts = GlobalSearchTest.awaitText(page, "浙江省");
        assertTrue(texts.toString(), texts.contains("浙江省"));
    }

    @Test
    public void aProvinceKeepsOnlyItsBosses() throws InterruptedException {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        new NetworkInitTask(AppHarness.app()).execute();

        BossVM vm = new BossVM(new SearchChannel(3, "老板", "BOSS", "boss"));
        vm.search("");
        vm.resume();
        AddressSelectionState region = new AddressSelectionState(3);
        region.selectProvince(new Province("44", "广东省", null, null, null));
        region.syncSelection();

        vm.applyFilters(region, new IndustryVM());

        assertEquals(List.of("李华"), bosses(vm));
    }
}
