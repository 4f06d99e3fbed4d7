/*
 * Checks the short-video recorder as a caller sees it: opened for a result, it records a clip,
 * hands it to a preview page, and on confirmation finishes with RESULT_OK and a LocalMediaInfo
 * under the key media_info. The helper openRecorder grants the camera, audio and storage
 * permissions only when asked to. The second test therefore sees the permission request and its
 * denied path, where the 不设置 choice closes the recorder.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import app.media.picker.MediaType;
import app.video5.VideoConfig;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.recoder.R;
import com.rallato.recoder.activity.AlivcRecordEditorActivity;
import com.rallato.recoder.activity.AlivcSvideoRecordActivity;
import com.rallato.recoder.bean.LocalMediaInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** U23: record a short video, confirm it on the preview page; the caller gets it back as media_info. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    /** Opens the recorder for a result (as the chat's request 500 reads it) with the permissions asked for. */
    private static Activity openRecorder(boolean granted) {
        Activity home = AppHarness.startAndAgree();
        if (granted) {
            Shadows.shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Started for a result from the home page, so the result the recorder sets is kept on its
        // Robolectric shadow and read back in the test; 500 is the request code.
        home.startActivityForResult(new Intent(home, AlivcSvideoRecordActivity.class), 500);
        return AppHarness.follow(home);
    }

    @Test
    public void aRecordedClipConfirmedOnThePreviewGoesBackToTheCaller() {
        Activity recorder = openRecorder(true);
        assertTrue(String.valueOf(recorder), recorder instanceof AlivcSvideoRecordActivity);
        // the camera switch shows its icon
        assertTrue(((android.widget.ImageView) recorder.findViewById(R.id.iv_switch)).getDrawable() != null);
        recorder.findViewById(R.id.aliyun_record_bg).performClick(); // start
        recorder.findViewById(R.id.aliyun_record_bg).performClick(); // stop
        // The preview is started by the recorder, so follow is given the recorder, not home.
        Activity preview = AppHarness.follow(recorder);
        assertTrue(String.valueOf(preview), preview instanceof AlivcRecordEditorActivity);

        preview.findViewById(R.id.tv_ok).performClick();
        AppHarness.idle();
        ShadowActivity shadow = Shadows.shadowOf(recorder);
        // The result is read from the recorder's shadow, not the preview's: confirming on the
        // preview must finish the recorder and hand it the clip.
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        LocalMediaInfo clip = shadow.getResultIntent().getParcelableExtra("media_info");
        // The file must lie under VideoConfig's output directory and end in .mp4; the path itself
        // is the assertion message, so a failure shows where the clip went.
        assertTrue(clip.filePath, clip.filePath.startsWith(VideoConfig.INSTANCE.getOutputDir()) && clip.filePath.endsWith(".mp4"));
        assertEquals(MediaType.VIDEO.getValue(), clip.type);
    }

    @Test
    public void withoutPermissionsTheUserIsSentToTheSettingsOrLeaves() {
        Activity recorder = openRecorder(false);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(recorder).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Answers the request with four denials (-1 is PackageManager.PERMISSION_DENIED), one per
        // entry, which should lead the recorder to offer the settings choice checked next.
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1, -1, -1});
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("不设置"));
        AppHarness.tap("不设置");
        assertTrue(recorder.isFinishing());
    }
}
