package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rallato.clientapp.ClientApplication;
import com.rallato.clientapp.common.ModuleInitListener;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.cityselector.CitySearchActivity;
import com.rallato.clientapp.widget.cityselector.CitySelectActivity;
import com.rallato.clientapp.widget.cityselector.bean.CityEntity;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import unnamed.Router;

/** U1: pick a city, reached through the route qzd://app/widget/getSelectCityIntent. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    /** The app's start once the privacy terms are agreed to: its modules (network, routes) started. */
    static void startApp() {
        AppHarness.pointAppAtServer();
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local. The listener sets it, and the loop polls it.
        boolean[] done = {false};
        ((ClientApplication) AppHarness.app()).onGrantResult(true);
        ((ClientApplication) AppHarness.app()).initModules(new ModuleInitListener() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        // At most 20 idle passes, stopping as soon as `onDone` has run. If module start-up never
        // reports done, the assert below fails instead of the test hanging.
        for (int i = 0; i < 20 && !done[0]; i++) {
            AppHarness.idle();
        }
        assertTrue("modules were started", done[0]);
    }

    private static Activity openCityPicker() {
        startApp();
        Context app = AppHarness.app();
        // The route gives back the page's class instead of starting it. The assert pins that, and
        // the test builds and launches the intent itself.
        Object page = Router.INSTANCE.open(Uri.parse("qzd://app/widget/getSelectCityIntent"), app, new Pair[0]);
        assertEquals(CitySelectActivity.class, page);
        // The name and code are the located city the location row shows. The tag 7 comes back
        // unchanged in the broadcast, as the first test asserts.
        Intent intent = new Intent(app, (Class<?>) page).putExtra("name", "杭州").putExtra("code", "330100").putExtra("tag", 7);
        return AppHarness.launch(intent);
    }

    /** The picker's broadcast choice, caught as the page that opened it would. */
    private static Intent[] cityChanges(Activity picker) {
        // Holds the last intent received. It stays null if the picker never broadcasts, which the
        // callers' `assertNotNull` turns into a failure.
        Intent[] got = new Intent[1];
        // Registered on the picker's `LocalBroadcastManager` before any tap, so a broadcast sent
        // while the pick is made is not missed.
        LocalBroadcastManager.getInstance(picker).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("project_level_city_chang"));
        return got;
    }

    /**
     * Only the rows the `RecyclerView` has attached are searched, so a city scrolled out of the
     * laid-out range gives null. Within a row, only a view with the id `city_name_tv` counts,
     * which skips other views carrying the same text.
     */
    private static TextView rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<View> found = new ArrayList<>();
            // The cast is needed because `findViewsWithText` takes an `ArrayList`.
            list.getChildAt(i).findViewsWithText((ArrayList<View>) found, name, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v.getId() == com.rallato.clientapp.R.id.city_name_tv) {
                    return (TextView) v;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingACityBroadcastsItsNameAndSixDigitCode() {
        Activity picker = openCityPicker();
        assertEquals(CitySelectActivity.class, picker.getClass());
        // "武汉" comes from the server's hot-city answer, so this waits up to 20 idle passes for
        // that answer to reach the screen.
        for (int i = 0; i < 20 && !AppHarness.visibleTexts().contains("武汉"); i++) {
            AppHarness.idle();
        }
        List<String> texts = AppHarness.visibleTexts();
        // The handed-in name must show, but its code 330100 must not appear as text.
        assertTrue("the location row shows the city handed in: " + texts, texts.contains("杭州") && !texts.contains("330100"));
        // 广州 missing while 武汉 is present shows that the server's hot list replaced the bundled one
        // instead of being added to it.
        assertTrue("the server's hot cities replace the bundled ones: " + texts, texts.contains("武汉") && !texts.contains("广州"));
        assertTrue("the bundled city list shows: " + texts, texts.contains("重庆"));

        Intent[] got = cityChanges(picker);
        RecyclerView list = picker.findViewById(com.rallato.clientapp.R.id.total_city_lv);
        TextView beijing = rowNamed(list, "北京");
        assertNotNull(beijing);
        beijing.performClick();
        AppHarness.idle();

        assertNotNull("the choice is broadcast", got[0]);
        assertEquals("北京", got[0].getStringExtra("name"));
        // The city's code comes back as six digits: 110100 for 北京.
        assertEquals("110100", got[0].getStringExtra("code"));
        assertEquals(7, got[0].getIntExtra("tag", -1));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theLocatedCityTappedIsPicked() {
        Activity picker = openCityPicker();
        Intent[] got = cityChanges(picker);
        // Tapping the location row picks the city handed in, with the code it was handed in with
        // (杭州, 330100).
        picker.findViewById(com.rallato.clientapp.R.id.cur_city_name_tv).performClick();
        AppHarness.idle();

        assertNotNull("the located city is broadcast", got[0]);
        assertEquals("杭州", got[0].getStringExtra("name"));
        assertEquals("330100", got[0].getStringExtra("code"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aHotCityPickedFromTheHomesCityHeaderBecomesTheHomeCity() {
        Activity home = AppHarness.startAndAgree();
        // Logs in with a test phone number, and the follow picks up the screen shown after the
        // login.
        AppHarness.logIn(home, "13900000004");
        home = AppHarness.follow(home);
        // After login the home's city header shows 深圳市. Tapping it starts the picker for a result.
        AppHarness.tap("深圳市");
        Activity picker = AppHarness.follow(home);
        assertEquals(CitySelectActivity.class, picker.getClass());
        // Shown in a window so the views get laid out and `getLeft`/`getRight` hold real positions
        // for the checks below.
        AppHarness.showWindow(picker);
        TextView located = picker.findViewById(com.rallato.clientapp.R.id.cur_city_name_tv);
        assertEquals("深圳市", located.getText().toString());
        View retry = picker.findViewById(com.rallato.clientapp.R.id.cur_city_re_get_location_tv);
        // The retry label must start at or after the right edge of the city name, so the two don't
        // overlap.
        assertTrue("重新定位 sits beside the city, not over it", retry.getLeft() >= located.getRight());
        assertTrue("and inside its row", retry.getRight() <= ((View) retry.getParent()).getWidth());

        AppHarness.tap("上海");
        assertTrue("the picker closes with the tapped city", picker.isFinishing());
        // Robolectric does not pass a result back by itself. The test takes home's pending
        // for-result request and feeds it the picker's result code and intent.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).receiveResult(asked.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        AppHarness.idle();
        View homeScreen = home.getWindow().getDecorView();
        assertNotNull("the home's city header shows the pick", AppHarness.find(homeScreen, "上海"));
        // The old city must be gone from the header, not shown next to the new one.
        assertNull(AppHarness.find(homeScreen, "深圳市"));
    }

    @Test
    public void searchingByPinyinFindsTheCityAndReturnsIt() {
        Activity picker = openCityPicker();
        // The search row starts `CitySearchActivity` for a result. Robolectric only records that
        // start, so the activity is built by hand from the recorded intent below.
        picker.findViewById(com.rallato.clientapp.R.id.search_lly).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CitySearchActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(CitySearchActivity.class, asked.intent).setup().get();

        ((EditText) search.findViewById(com.rallato.clientapp.R.id.cet_search_key)).setText("wuh");
        // Idle lets the filter over the city list run for the typed pinyin.
        AppHarness.idle();
        ListView results = search.findViewById(com.rallato.clientapp.R.id.search_city_lv);
        // "wuh" matches exactly one city, 武汉.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);

        ShadowActivity shadow = Shadows.shadowOf(search);
        // The search page reports a pick with result code 1001 and puts the chosen `CityEntity`
        // under "data".
        assertEquals(1001, shadow.getResultCode());
        CityEntity picked = (CityEntity) shadow.getResultIntent().getSerializableExtra("data");
        assertEquals("武汉", picked.getName());
        assertEquals("420100", picked.getCityCode());
        assertTrue(search.isFinishing());

        ((EditText) search.findViewById(com.rallato.clientapp.R.id.cet_search_key)).setText("zzzz");
        // "zzzz" matches no city, and the no-result label is checked with no idle after the
        // typing.
        assertEquals(View.VISIBLE, search.findViewById(com.rallato.clientapp.R.id.no_search_result_tv).getVisibility());
    }

    @Test
    public void aSearchTypedAgainAfterClearingShowsItsCityAgain() {
        Activity picker = openCityPicker();
        picker.findViewById(com.rallato.clientapp.R.id.search_lly).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        Activity search = Robolectric.buildActivity(CitySearchActivity.class, asked.intent).setup().get();

        EditText box = search.findViewById(com.rallato.clientapp.R.id.cet_search_key);
        // Type, clear and type again: the result list must show again after the box was emptied in
        // between.
        box.setText("wuh");
        box.setText("");
        box.setText("wuh");
        AppHarness.idle();
        assertEquals("武汉 is listed again", View.VISIBLE, search.findViewById(com.rallato.clientapp.R.id.search_city_lv).getVisibility());
    }
}
