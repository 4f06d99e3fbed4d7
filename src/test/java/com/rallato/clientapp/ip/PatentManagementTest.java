/*
 * Each test starts the app through AppHarness, sends the navigation URI with a sourceType query to
 * the router's monitorHome action, and takes the activity it opens. It then calls AppHarness.idle
 * before checking that activity's class and the texts it shows. The manager tests read the
 * company's patent list and its search box, while the monitor test logs in first and reads the
 * monitor count.
 */
package com.rallato.clientapp.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import app.config.LoginProvider;
import com.rallato.clientapp.rallato.R;
import com.rallato.clientapp.rallato.manager.patent.PatentMonitorActivity;
import com.rallato.clientapp.rallato.patent.search.manager.PatentManagerActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.Router;

/**
 * P4 and P5: the app's navigation route (qzd://app/rallato/navigation, action monitorHome) opens
 * the patent manager for sourceType PATENT_MANAGER_TYPE and the monitor page for any other.
 */
@RunWith(RobolectricTestRunner.class)
public class PatentManagementTest {

    /**
     * Every test begins from the activity that AppHarness.startAndAgree returns, so the route is
     * always sent from the same starting screen.
     */
    private static Activity start() {
        return AppHarness.startAndAgree();
    }

    private static Activity navigate(Activity from, String query) {
        // The query is appended raw after the '?', so callers pass a ready key=value string;
        // openAction takes the current activity as the context to start from.
        Router.INSTANCE.openAction(Uri.parse("qzd://app/rallato/navigation?" + query), from, "monitorHome");
        // follow returns the activity that the route started on top of from, which is what the
        // tests check.
        return AppHarness.follow(from);
    }

    @Test
    public void patentManagerListsTheCompanysPatentsWithTheirTotal() {
        Activity manager = navigate(start(), "sourceType=PATENT_MANAGER_TYPE");
        // Idling before any read lets the list load, so the texts below come from the server's
        // answer rather than an empty page.
        AppHarness.idle();

        assertEquals(PatentManagerActivity.class, manager.getClass());
        List<String> texts = AppHarness.visibleTexts();
        // The summary row must carry both the total the server returns and the free quota, exactly
        // as written.
        assertTrue(texts.toString(), texts.contains("专利管理总数2个，可免费管理100个"));
        assertTrue(texts.toString(), texts.contains("一种基于图像识别的零件检测方法"));
        // The window is shown so the views get laid out; a width above zero proves the patent row
        // was measured and not only created.
        AppHarness.showWindow(manager);
        assertTrue("the patents are laid out across the page",
                AppHarness.find(manager.getWindow().getDecorView(), "一种基于图像识别的零件检测方法").getWidth() > 0);
        BookingServiceTest.assertTitleBar(manager, "专利管理");
    }

    /** The box hints what it searches; a typed word is searched by the 搜索 button beside it. */
    @Test
    public void theSearchButtonSearchesTheTypedWord() {
        Activity manager = navigate(start(), "sourceType=PATENT_MANAGER_TYPE");
        AppHarness.idle();
        EditText box = manager.findViewById(R.id.input_et);
        assertEquals("请输入专利名称、申请号、申请人", String.valueOf(box.getHint()));
        // Typing alone does not search here; only the tap on 搜索 runs the query with the text set
        // in the box.
        box.setText("焊接");
        AppHarness.tap("搜索");

        List<String> texts = AppHarness.visibleTexts();
        // Both checks sit in one assertion, so a search that ignored the typed word and still
        // listed the other patent fails.
        assertTrue(texts.toString(), texts.contains("查询到1条记录") && !texts.contains("一种基于图像识别的零件检测方法"));
    }

    @Test
    public void patentMonitorShowsWhatTheUserMonitors() {
        Activity home = start();
        // The monitor page lists the user's own monitors, so the test logs in and confirms the
        // login before navigating.
        AppHarness.logIn(home, "13800000001");
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());

        Activity monitor = navigate(home, "sourceType=PATENT_MONITOR_TYPE");
        AppHarness.idle();

        assertEquals(PatentMonitorActivity.class, monitor.getClass());
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("专利监控"));
        // The account used here monitors nothing, so the count is expected at zero.
        assertTrue(texts.toString(), texts.contains("共监控0个"));
    }
}
