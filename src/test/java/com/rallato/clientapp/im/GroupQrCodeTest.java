package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.im.group.GroupQrCodeActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
