package com.rallato.clientapp.ip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import com.rallato.clientapp.common.container.search.CommonSearchViewModel;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/**
 * P1: the reference searches are pages of the search container, made by the route
 * qzd://app/qzd/search/result?searchType=N. The container (container/search, not in this part) builds
 * the page with Router.newInstance, hands it the route as "resultPagePath", lets the loader call onInit and posts each
 * search into its CommonSearchViewModel; {@link Host} and this test do the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceSearchTest {

    /** The container's part: a parent fragment that holds the result page. */
    public static class Host extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setId(View.generateViewId());
            return root;
        }
    }

    public static List<String> search(int searchType, String keyword) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        FragmentActivity shown = (FragmentActivity) AppHarness.follow(home);

        Uri route = Uri.parse("qzd://app/qzd/search/result?searchType=" + searchType);
        Fragment page = (Fragment) Router.INSTANCE.newInstance(route);
        Bundle args = new Bundle();
        args.putParcelable("resultPagePath", route);
        page.setArguments(args);

        Host host = new Host();
        shown.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, host).commitNow();
        host.getChildFragmentManager().beginTransaction().add(host.requireView().getId(), page).commitNow();
        // What the app's fragment loaders do once the page is committed: build its presenter, show it.
        ((op.Initializable) page).onInit();
        page.setUserVisibleHint(true);
        AppHarness.idle();

        new ViewModelProvider(host).get(CommonSearchViewModel.class).search(keyword, true, false, searchType);
        AppHarness.idle();
        AppHarness.idle();
        return AppHarness.visibleTexts();
    }

    @Test
    public void journalSearchListsTheJournalsThatMatchTheKeyword() {
        // The stand-in holds two journals; one has "质量" in its fields.
        List<String> texts = search(21, "质量");

        assertTrue(texts.toString(), texts.contains("共找到1条结果"));
        assertTrue(texts.toString(), texts.contains("专利质量评价方法研究"));
        assertTrue(texts.toString(), !texts.contains("新材料产业的商标布局分析"));
    }

    /** A result opens its detail page by id as a path segment; JSON details go URL-encoded into ?json=. */
    @Test
    public void detailAddressesTakeAnIdAsPathAndJsonAsQuery() {
        AppHarness.pointAppAtServer();
        com.rallato.clientapp.bs.WebPageLauncher pages = com.rallato.clientapp.bs.WebPageLauncher.INSTANCE;

        assertTrue(pages.buildUrl("sipo/standard-query", "s201").endsWith("sipo/standard-query/s201"));
        assertTrue(pages.buildUrl("sipo/copyright-query", "{\"sid\":\"c1\"}")
                .endsWith("sipo/copyright-query?json=%7B%22sid%22%3A%22c1%22%7D"));
    }
}
