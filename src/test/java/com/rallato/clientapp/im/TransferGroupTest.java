package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.rallato.clientapp.im.group.TransferGroupActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.tencent.imsdk.v2.V2TIMStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** I11: the creator leaving the group picks a member on the transfer page, confirms, and that member owns it. */
@RunWith(RobolectricTestRunner.class)
public class TransferGroupTest {

    @Test
    public void thePickedMemberBecomesTheOwner() throws InterruptedException {
        Activity settings = GroupDetailsTest.settingsOf("im_u1001");
        AppHarness.tap("退出群聊");
        Activity transfer = AppHarness.follow(settings);
        assertEquals(TransferGroupActivity.class, transfer.getClass());
        AppHarness.showWindow(transfer);
        AppHarness.tap("李四"); // an app user (platform 1) is listed
        AppHarness.tap("确定");
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        Shadows.shadowOf(settings).receiveResult(Shadows.shadowOf(settings).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(transfer).getResultCode(), Shadows.shadowOf(transfer).getResultIntent());
        AppHarness.idle();
        assertEquals("im_u2002", V2TIMStandIn.groupOwner("g_i9"));
        assertEquals(java.util.Collections.singletonList("im_u2002"), V2TIMStandIn.groupMembers("g_i9"));
    }
}
