package com.rallato.clientapp.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import com.rallato.clientapp.map.MapActivity;
import com.rallato.clientapp.map.MapLoader;
import com.rallato.clientapp.rallato.R;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * W8: the booking form's location button (qzd://app/map/location) downloads the map plugin the
 * server's config names, checks its MD5 and opens the map; the place picked there fills the address.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPickTest {

    @Test
    public void placePickedOnTheMapFillsTheAddress() {
        Bundle place = new Bundle();
        place.putString("name", "星海大厦");
        place.putString("address", "北京市海淀区中关村大街1号");
        place.putString("province", "北京市");
        place.putString("city", "北京市");
        place.putString("district", "海淀区");
        place.putDouble("latitude", 39.98);
        place.putDouble("longitude", 116.31);
        MapLoader.tap(place);
        Activity form = BookingServiceTest.openForm();
        form.findViewById(R.id.location_btn).performClick();
        Activity map = AppHarness.follow(form);
        for (int i = 0; i < 10 && !(map instanceof MapActivity); i++) {
            map = AppHarness.follow(form);
        }
        assertEquals(MapActivity.class, map.getClass());
        // The map hands its result back to the form, as Android does once the map closes.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(form).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(1000, asked.requestCode);
        Shadows.shadowOf(form).receiveResult(asked.intent, Shadows.shadowOf(map).getResultCode(), Shadows.shadowOf(map).getResultIntent());
        AppHarness.idle();
        assertEquals("北京市 北京市 海淀区", ((TextView) form.findViewById(R.id.select_address_tv)).getText().toString());
        assertEquals("中关村大街1号星海大厦", ((TextView) form.findViewById(R.id.detail_address_et)).getText().toString());
    }
}
