package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.util4.FileUtilsKt;
import com.rallato.clientapp.testing.AppHarness;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * W7: once the home screen is idle the app fetches the offline H5 templates and, on Wi-Fi only
 * (Robolectric's default network is mobile), downloads and unpacks each package.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTemplateTest {

    @Test
    public void onWifiTheHomeScreenDownloadsAndUnpacksTheTemplates() {
        ConnectivityManager cm = (ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHarness.startAndAgree();
        File page = new File(FileUtilsKt.getResourceTemplePath(AppHarness.app(), "release/policyDetail/3"), "index.html");
        for (int i = 0; i < 40 && !page.exists(); i++) {
            AppHarness.idle();
        }
        assertTrue("the template is unpacked into its folder", page.exists());
    }
}
