/*
 * Checks the personal-info collection screen reached from the settings hub. Each permission row is
 * labelled, and a row not held reads 去设置. Tapping it starts the system app-details settings for
 * this package. After the location permissions are granted, a pause and resume make the screen
 * read them again, so that row reads 已开启 while the camera row is unchanged.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.collect.PersonInfoCollectSetActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * M11: the personal-info collection screen of the settings hub. Each permission row says whether
 * it is held, opens the app's system settings when tapped, and reads again when the user returns.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoCollectTest {

    @Test
    public void aRowOpensSystemSettingsAndShowsThePermissionOnReturn() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_person_info_set).performClick();
        Activity screen = AppHarness.follow(hub);
        assertEquals(PersonInfoCollectSetActivity.class, screen.getClass());
        // The screen title text confirms the right page is showing, alongside the class check.
        assertTrue(AppHarness.visibleTexts().contains("个人信息收集设置"));
        // each row names its permission
        assertTrue(AppHarness.visibleTexts().toString(),
                AppHarness.visibleTexts().containsAll(java.util.List.of("定位权限", "相册权限", "麦克风权限", "摄像头权限")));
        TextView location = screen.findViewById(R.id.location_btn_tv);
        // 去设置 is the text for a permission not yet held, and location starts ungranted.
        assertEquals("去设置", location.getText().toString());

        location.performClick();
        // getNextStartedActivity removes the intent from the queue as it returns it.
        Intent settings = Shadows.shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent data is a package URI, and its scheme-specific part is the package name.
        assertEquals(screen.getPackageName(), settings.getData().getSchemeSpecificPart());

        // All three location permissions are granted together, so the row should count location as
        // held.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        // Pausing and resuming runs the screen's resume path, where the permission state is read
        // again without leaving the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertEquals("已开启", location.getText().toString());
        // Only location was granted, so the camera row must still invite the user to the settings.
        assertEquals("去设置", ((TextView) screen.findViewById(R.id.camera_btn_tv)).getText().toString());
    }
}
