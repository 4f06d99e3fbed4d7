/*
 * Sends the share page an image share whose file URI points at no file, and checks that the page
 * reports the failure in a toast and finishes. The IM login and the storage permissions come
 * first. The main looper is then advanced by one second so the page's login check runs, and the
 * remaining queued work is idled before the toast is read.
 */
package com.rallato.clientapp.im;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.rallato.clientapp.im.forward.SysPartyShareActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A picture shared into the app whose file is gone: the share page says so and closes instead of crashing. */
@RunWith(RobolectricTestRunner.class)
public class ShareMissingFileTest {

    @Test
    public void aSharedFileThatIsGoneShowsAShareError() {
        ImLoginTest.logIn("13800000001");
        // Both storage permissions are granted before launch, so the page can get as far as
        // reading the shared stream.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The explicit class name sends the intent straight to the share page, with no intent
        // resolution.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Download/missing-report.png"))
                .setClassName(AppHarness.app(), SysPartyShareActivity.class.getName());
        Activity page = AppHarness.launch(share);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the page checks the IM login once a second
        // idle() runs what the one-second advance queued, so the toast and the finish are in place
        // before the checks.
        AppHarness.idle();
        String toast = ShadowToast.getTextOfLatestToast();
        // String.valueOf puts the toast text, or "null" when no toast was shown, into the failure
        // message. The check needs the exception's name in the text.
        assertTrue(String.valueOf(toast), toast != null && toast.contains("FileNotFoundException"));
        assertTrue(page.isFinishing());
    }
}
