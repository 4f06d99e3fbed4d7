/*
 * Drives the address picker the way the home page opens it, once the privacy terms are agreed. It
 * taps a province, a city and a district by their shown names and checks the result the picker
 * hands back: RESULT_OK and a region whose name and area id match the three taps.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.common.common.RouteUrls;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean;
import com.rallato.clientapp.widget.location.AddressChooseActivity;
import constants.IntentKeys;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** U2: pick a region (province, city, district) through qzd://app/widget/toAddressLocation. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    private static FragmentActivity home() {
        return (FragmentActivity) AppHarness.startAndAgree();
    }

    @Test
    public void provinceCityAndDistrictMakeTheRegion() {
        FragmentActivity home = home();
        // The null, false and 0 arguments open the picker with no region already chosen, and
        // `AppHarness.follow` then picks up the activity that home started.
        RouteUrls.RouteUrlFactory.openAddressLocation(home, null, false, 0);
        Activity picker = AppHarness.follow(home);
        assertTrue(picker instanceof AddressChooseActivity);
        // The visible texts go in as the failure message, so a failing run shows what was on
        // screen instead of the province list.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("广东省"));

        View root = picker.getWindow().getDecorView();
        AppHarness.tap("广东省");
        // The cities of a province only show after the province is tapped, so this check can only
        // pass once the first tap has replaced the list.
        assertTrue(AppHarness.visibleTexts().contains("深圳市"));
        AppHarness.tap("深圳市");
        AppHarness.tap("南山区");
        // The district tap ends the pick, and the picker finishes itself with no further confirm
        // step.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // No caller receives the result here, so the region is read straight off the picker's
        // shadow under `IntentKeys.REGION_BEAN`.
        RegionBean region = (RegionBean) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra(IntentKeys.REGION_BEAN);
        // The three tapped names joined with no separator: 广东省 + 深圳市 + 南山区.
        assertEquals("广东省深圳市南山区", region.name);
        assertEquals(440305, region.areaId);
    }
}
