package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Map;
import app.debug.UrlConfig;
import app.util5.AppUtils;
import com.rallato.clientapp.R;
import com.rallato.clientapp.common.common.utils.SharePreferencesManager;
import com.rallato.clientapp.me.setting.MeSettingDeveloperActivity;
import com.rallato.clientapp.vendor.CommonItemTextView;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Router;

/** M14: developer options (qzd://app/me/toDeveloper) pick the backend the app talks to. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsTest {

    private static Activity openDeveloperOptions() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Activity home = AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        Router.INSTANCE.navigate(Uri.parse("qzd://app/me/toDeveloper"), home);
        return AppHarness.follow(home);
    }

    /** The row of the address list that shows the text (the list is laid out in full first). */
    private static View row(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.rlv_developer_change_url_base);
        assertEquals("one row per environment", 8, list.getAdapter().getItemCount());
        int width = screen.getWindow().getDecorView().getWidth();
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, width, list.getMeasuredHeight());
        View v = AppHarness.find(list, text);
        assertNotNull("no row shows " + text, v);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void choosingReleaseAndSavingStoresItAsTheBaseUrl() {
        Activity screen = openDeveloperOptions();
        assertEquals(MeSettingDeveloperActivity.class, screen.getClass());
        // The stand-in's address is the custom base URL in use (the switch is on).
        screen.findViewById(R.id.tv_actionbar_title).performLongClick();
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains(AppHarness.baseUrl()));

        String release = UrlConfig.INSTANCE.getAppBaseUrl("release", false);
        row(screen, release).performClick();
        AppHarness.idle();
        CommonItemTextView inUse = screen.findViewById(R.id.ctv_developer_base_url);
        assertEquals("the chosen row becomes the address in use", release, inUse.getItemRightText());
        screen.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();

        // Read back through the app's own settings store (it keeps the preferences it opened first).
        assertEquals(release, SharePreferencesManager.INSTANCE.getCustomBaseUrl());
        // The app asks to restart so that the new address applies.
        assertTrue(AppHarness.visibleTexts().contains("参数已修改，是否重启应用？"));
    }

    @Test
    public void trainingSavesItsOwnTimAppIdAfterAnotherEnvironmentWasChosen() {
        Activity screen = openDeveloperOptions();
        row(screen, UrlConfig.INSTANCE.getAppBaseUrl("debug", false)).performClick();
        AppHarness.idle();
        row(screen, UrlConfig.INSTANCE.getAppBaseUrl("training", false)).performClick();
        AppHarness.idle();
        screen.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();

        Map<String, String> im = AppUtils.getServerConfig();
        assertEquals("https://sc-im-training.corp.example", im.get("host"));
        // Training shares the test backend (and its IM key), not the debug one chosen before.
        assertEquals("TIM_APP_ID_TEST", im.get("tim_appid"));
    }

    /** The settings store outlives the test's app, so the stand-in's address is put back for the next tests. */
    @After
    public void pointBackAtServer() {
        SharePreferencesManager.INSTANCE.setCustomBaseUrl(AppHarness.baseUrl());
        SharePreferencesManager.INSTANCE.setCustomBaseUrlType(null);
    }
}
