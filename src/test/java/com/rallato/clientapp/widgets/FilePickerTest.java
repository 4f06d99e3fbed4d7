/*
 * Checks the file picker a web page reaches through the bridge. `allFilesAccess` sets the
 * all-files app-op the way the user would in settings. With access granted, `pickFiles` opens the
 * document picker, and the test feeds back a clip of two `file:` URIs that must reach the callback
 * as plain paths. With access refused, a rationale is shown and no document picker is started.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import app.filepicker.FilePickerKtKt;
import com.rallato.clientapp.testing.AppHarness;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** U6: pick files (as a web page asks through the bridge) and get their paths back. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /** All-files access, as the user grants it in the settings. */
    private static void allFilesAccess(boolean granted) {
        Context app = AppHarness.app();
        // Refusal is modelled as `MODE_ERRORED`, and a grant as `MODE_ALLOWED`.
        int mode = granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED;
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage
        // The mode is set for all three uids the check might use: the process uid, the app's uid
        // and the binder calling uid. Each uid is first mapped to the package, so an app-op lookup
        // by uid and package finds a match.
        for (int uid : new int[] {Process.myUid(), app.getApplicationInfo().uid, android.os.Binder.getCallingUid()}) {
            Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
            Shadows.shadowOf(app.getSystemService(AppOpsManager.class))
                    .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), mode);
        }
    }

    private static FragmentActivity home() {
        return (FragmentActivity) AppHarness.startAndAgree();
    }

    @Test
    public void pickedFilesComeBackAsPaths() {
        FragmentActivity home = home();
        allFilesAccess(true);
        List<List<String>> picked = new ArrayList<>();
        // The callback records each list it gets, so the test can check both how often it ran and
        // what it got.
        FilePickerKtKt.pickFiles(home, files -> {
            picked.add(files);
            return kotlin.Unit.INSTANCE;
        });
        AppHarness.idle();
        // The picker must have been started for a result with `ACTION_OPEN_DOCUMENT`, and the same
        // request is used to deliver the answer.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());

        Intent result = new Intent();
        // Two files come back as clip data: the first item is set when the clip is made and the
        // second is added after.
        ClipData clip = ClipData.newRawUri("files", Uri.parse("file:///sdcard/Download/a.pdf"));
        clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/Download/b.docx")));
        result.setClipData(clip);
        Shadows.shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, result);
        AppHarness.idle();

        // Both files arrive in one call, not one call per file.
        assertEquals(1, picked.size());
        // Each `file:` URI comes back as its path, in the order the clip held them.
        assertEquals(List.of("/sdcard/Download/a.pdf", "/sdcard/Download/b.docx"), picked.get(0));
    }

    @Test
    public void withoutAllFilesAccessTheUserIsAskedFirst() {
        FragmentActivity home = home();
        allFilesAccess(false);
        FilePickerKtKt.pickFiles(home, files -> kotlin.Unit.INSTANCE);
        AppHarness.idle();
        // The rationale asking for all-files access is on screen.
        assertTrue(AppHarness.visibleTexts().contains("该功能需要您同意允许访问所有文件权限"));
        ShadowActivity.IntentForResult started;
        // Every for-result start recorded on home is drained, and none of them may be the document
        // picker.
        while ((started = Shadows.shadowOf(home).getNextStartedActivityForResult()) != null) {
            assertTrue("no picker opens", !Intent.ACTION_OPEN_DOCUMENT.equals(started.intent.getAction()));
        }
    }
}
