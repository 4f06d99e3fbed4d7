/*
 * Checks that clearing the cache from the general settings screen deletes files under the app's
 * cache directory and resets the size shown on the clear-cache row. The test seeds a file of known
 * size before login, walks from home through the settings hub to the general settings screen, and
 * reads the size and the row texts. It then confirms the clear through its dialog and checks the
 * file, the row text and the toast.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingGeneralActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.CommonItemTextView;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * M9: clear the cache from the general settings, opened from the settings hub of a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @Test
    public void clearingTheCacheEmptiesItsFoldersAndShowsNoSize() throws Exception {
        Activity home = AppHarness.startAndAgree();
        // The file sits in a subfolder of the cache directory and is made before the screen opens,
        // so the size the row reads includes it.
        File cached = new File(home.getCacheDir(), "pictures/one.bin");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // setLength gives the file 3 × 524,288 = 1,572,864 bytes without writing content, and
            // 1,572,864 / 1,048,576 = 1.5, which is why the row is expected to read 1.5MB.
            f.setLength(3 * 512 * 1024);
        }
        AppHarness.logIn(home, "13800000001");
        Activity hub = SettingsHubTest.openHub(AppHarness.follow(home));
        hub.findViewById(R.id.ctv_me_common).performClick();
        Activity general = AppHarness.follow(hub);
        assertEquals(MeSettingGeneralActivity.class, general.getClass());
        CommonItemTextView clear = general.findViewById(R.id.ctv_me_generl_clear_cache);
        assertEquals("1.5MB", clear.getItemRightText());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().containsAll(java.util.List.of(
                "Wi-Fi下自动下载新版本", "移动网络和Wi-Fi下自动播放视频", "仅Wi-Fi下自动播放视频", "不自动播放视频")));

        AppHarness.tap("清除缓存");
        // The first tap opens a confirmation, and idling lets it show so the second tap finds its
        // confirm text.
        AppHarness.idle();
        AppHarness.tap("清除");
        assertFalse(cached.exists());
        // After the clear the row is expected to show the zero size in this exact spacing, and the
        // file itself is gone.
        assertEquals("0.0 MB", clear.getItemRightText());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
