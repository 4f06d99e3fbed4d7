package com.rallato.clientapp.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import com.rallato.clientapp.common.container.search.CommonSearchViewModel;
import com.rallato.clientapp.ip.ReferenceSearchTest;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/**
 * G13: the experts page is the search container's result page made by the route
 * qzd://app/container/search/getIndustry (the container itself, container/search, is not in yet);
 * the test hosts it as the container does (see ReferenceSearchTest) and searches.
 */
@RunWith(RobolectricTestRunner.class)
public class IndustryExpertsTest {

    @Test
    public void searchListsTheExpertsThatMatchTheKey() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        FragmentActivity shown = (FragmentActivity) AppHarness.follow(home);

        Uri route = Uri.parse("qzd://app/container/search/getIndustry");
        Fragment page = (Fragment) Router.INSTANCE.newInstance(route);
        Bundle args = new Bundle();
        args.putParcelable("resultPagePath", route);
        page.setArguments(args);
        ReferenceSearchTest.Host host = new ReferenceSearchTest.Host();
        shown.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, host).commitNow();
        host.getChildFragmentManager().beginTransaction().add(host.requireView().getId(), page).commitNow();
        ((op.Initializable) page).onInit();
        page.setUserVisibleHint(true);
        AppHarness.idle();

        new ViewModelProvider(host).get(CommonSearchViewModel.class).search("智能制造", true, false, 0);
        AppHarness.idle();
        AppHarness.idle();

        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("王建华"));
        assertTrue(texts.toString(), texts.contains("赵强"));
        assertFalse(texts.toString(), texts.contains("李敏"));
    }
}
