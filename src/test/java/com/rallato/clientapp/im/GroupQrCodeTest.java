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
    }
}
