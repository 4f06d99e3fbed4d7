/*
 * Opens a PNG served by the test server through the readFile route. It follows the activities that
 * route starts until PreviewImageActivity appears, then taps the all-images button and checks that
 * PreviewImageListActivity shows a grid with one item. follow is called in a loop because other
 * screens may come up before the preview.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import app.route.RouteBuilder;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widget.R;
import com.rallato.clientapp.widget.imagepreview.PreviewImageActivity;
import com.rallato.clientapp.widget.imagepreview.PreviewImageListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** U5: an image document opens in the image preview; its list button shows all images as a grid. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    @Test
    public void anImageDocumentOpensInThePreviewAndItsList() {
        Activity home = AppHarness.startAndAgree();
        // The storage permissions are granted up front because needToDownLoad is true and the file
        // is downloaded before the preview opens.
        Shadows.shadowOf(AppHarness.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new RouteBuilder("qzd://app/bs/readFile").setContext(home)
                .putExtra("url", AppHarness.baseUrl() + "stub/img/logo-c2001_96x96.png")
                .putExtra("titleName", "企业标志").putExtra("fileName", "logo.png")
                .putExtra("needToDownLoad", true).start();
        Activity reader = AppHarness.follow(home);
        Activity preview = reader;
        // The loop stops after ten hops, so a chain that never reaches the preview fails on the
        // assertion below instead of looping forever.
        for (int i = 0; i < 10 && !(preview instanceof PreviewImageActivity); i++) {
            preview = AppHarness.follow(preview); // the preview opens once the download has arrived
        }
        assertEquals(PreviewImageActivity.class, preview.getClass());

        AppHarness.tap("全部图片");
        Activity list = AppHarness.follow(preview);
        assertEquals(PreviewImageListActivity.class, list.getClass());
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("图片"));
        RecyclerView grid = list.findViewById(R.id.select_recyclerview);
        // A single image was opened, so the grid is expected to list exactly one item.
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
