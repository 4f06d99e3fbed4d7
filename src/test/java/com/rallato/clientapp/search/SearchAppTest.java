/*
 * Tests the app and service search reached by route: typed keywords list matching apps, a keyword
 * with no match says so, and a guest tapping an app that needs login is sent to log in.
 * openAppSearch launches the app, agrees the privacy dialog, follows to the next activity and
 * opens the search route with a home_ source prefix. type sets the search field's text and idles
 * twice, so the results are shown before the test reads them. row finds the result row whose app
 * name equals a text.
 */
package com.rallato.clientapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import com.rallato.clientapp.search.app.SearchAppActivity;
import com.rallato.clientapp.search.app.view.SearchAppLayout;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.RouterDispatcher;
import router.UriRequest;

/** G12: search apps and services from qzd://app/search/appService. */
@RunWith(RobolectricTestRunner.class)
public class SearchAppTest {

    private static Activity openAppSearch() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        // A fresh launch shows the privacy dialog, whose right button is clicked next; the modules
        // start only after that.
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The privacy terms are agreed first, as on a first run (S2); that starts the modules.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        // The activity that follows the agreement, not the launch activity, is the one the route
        // is opened from.
        RouterDispatcher.INSTANCE.execute(new UriRequest(home, Uri.parse("qzd://app/search/appService?businessSourcePrefix=home_")));
        return AppHarness.follow(home);
    }

    private static void type(Activity shown, String text) {
        EditText input = AppHarness.find(shown.getWindow().getDecorView(), SearchAppLayout.class).getSearchView();
        input.setText(text);
        // Idling twice lets the result update settle before texts are read; one pass is not relied
        // on.
        AppHarness.idle();
        AppHarness.idle();
    }

    @Test
    public void typingAKeywordListsTheMatchingApps() {
        Activity shown = openAppSearch();
        assertEquals(SearchAppActivity.class, shown.getClass());
        assertTrue(AppHarness.visibleTexts().contains("搜索您感兴趣的服务"));

        type(shown, "专利");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("专利年费缴纳"));
        // The keyword must both keep the patent apps and drop unrelated ones such as 政策匹配.
        assertTrue(texts.contains("专利检索"));
        assertFalse(texts.contains("政策匹配"));
    }

    /**
     * Searches depth first, in child order, for a result label whose app name is exactly the given
     * text; it returns the first such label, or null when none is found.
     */
    private static android.view.View row(android.view.View v, String name) {
        if (v instanceof com.rallato.clientapp.search.app.view.SearchAppResultLabel
                && ((com.rallato.clientapp.search.app.view.SearchAppResultLabel) v).getAppNameTv().getText().toString().equals(name)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = row(g.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aGuestTappingAnAppThatNeedsLoginIsSentToLogIn() {
        Activity shown = openAppSearch();
        type(shown, "专利");
        // The row for this app is clicked directly, with no user logged in, so the next activity
        // must be a login page.
        row(shown.getWindow().getDecorView(), "专利年费缴纳").performClick(); // isLogin 0: login first
        Activity next = AppHarness.follow(shown);
        assertTrue(next.getClass().getName(), next.getClass().getName().contains("Login"));
    }

    @Test
    public void aKeywordWithoutAppsSaysSo() {
        Activity shown = openAppSearch();
        type(shown, "不存在的工具");
        // A keyword that matches no app shows the empty text instead of any rows.
        assertTrue(AppHarness.visibleTexts().contains("暂无相关工具"));
    }
}
