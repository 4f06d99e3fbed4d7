package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import com.rallato.clientapp.im.group.GroupQrCodeActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widgets.Gallery;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** I12: the group settings' QR row opens the group's QR page with the code the server made, valid 7 days. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeTest {

    @Test
    public void theQrRowShowsTheGroupsCode() throws InterruptedException {
        Activity settings = GroupDetailsTest.settingsOf("im_u2002");
        settings.findViewById(com.rallato.clientapp.im.R.id.rl_group_qr).performClick();
        Activity qr = AppHarness.follow(settings);
        assertEquals(GroupQrCodeActivity.class, qr.getClass());
        AppHarness.showWindow(qr);
        String until = new SimpleDateFormat("MM月dd日").format(System.currentTimeMillis() + 604800000L);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("项目群"));
        assertTrue(AppHarness.visibleTexts().contains("该二维码7天内(" + until + "前)有效"));
        // The code's image comes through the app's Glide module (GlideModuleConfig): its OkHttp client and its disk cache.
        android.widget.ImageView code = qr.findViewById(com.rallato.clientapp.im.R.id.iv_qr_code);
        java.io.File cache = new java.io.File(qr.getCacheDir(), "exampleapp");
        for (int i = 0; i < 40 && (code.getDrawable() == null || cache.list() == null || cache.list().length < 2); i++) {
            AppHarness.idle();
        }
        assertTrue("the code's image shows", code.getDrawable() != null);
        assertTrue("it is kept in the module's disk cache", cache.list() != null && cache.list().length > 1);
    }

    /** I12: 保存到相册 saves the card, the group's code and name as the page shows them, to the gallery; the scan reads its join code. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveToAlbumSavesTheCard() throws Exception {
        Gallery gallery = Gallery.install();
        Activity settings = GroupDetailsTest.settingsOf("im_u2002");
        settings.findViewById(com.rallato.clientapp.im.R.id.rl_group_qr).performClick();
        Activity qr = AppHarness.follow(settings);
        AppHarness.showWindow(qr);
        android.widget.ImageView code = qr.findViewById(com.rallato.clientapp.im.R.id.iv_qr_code);
        for (int i = 0; i < 40 && code.getDrawable() == null; i++) {
            AppHarness.idle();
        }
        AppHarness.showWindow(qr);
        Shadows.shadowOf(AppHarness.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHarness.tap("保存到相册");
        AppHarness.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(gallery.images.get(0).file.getPath());
        View name = AppHarness.find(qr.getWindow().getDecorView(), "项目群");
        assertTrue(saved.getWidth() + "x" + saved.getHeight(), saved.getHeight() >= code.getHeight() + name.getHeight() && code.getHeight() > 0);
        // I13: the scan reads the saved card's code as the group's join code.
        String read = com.rallato.clientapp.widgets.QrDecodeTest.firstOf(
                new com.rallato.clientapp.scan.qrcode.QrCodeDecoder().decode(gallery.images.get(0).file.getPath()));
        assertTrue(read, read.endsWith("?type=0&codeId=GQR-g_i9"));
    }
}
