package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.im.group.GroupInfoActivity;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.widgets.ScanTest;
import com.tencent.imsdk.v2.V2TIMStandIn;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.Router;

/** I13: scanning a group's join code (the code its QR page's image holds, I12) opens the group's join page. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupByQrTest {

    @Test
    public void aScannedGroupCodeShowsTheJoinPage() {
        Activity home = ImLoginTest.logIn("13800000001");
        V2TIMStandIn.addUser("im_u2002", "李四", "");
        V2TIMStandIn.createGroup("g_i13", "项目群", "im_u2002");
        Router.INSTANCE.navigate(Uri.parse("qzd://app/scan/qrCodeCapture"), home, new Pair[] {new Pair<>("isShake", true)});
        FragmentActivity scanner = (FragmentActivity) AppHarness.follow(home);
        Activity page = ScanTest.decoded(scanner, "https://h5.example.test/qzd/scan?type=0&codeId=GQR-g_i13");
        assertEquals(GroupInfoActivity.class, page.getClass());
        AppHarness.showWindow(page);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("项目群"));
        assertTrue(AppHarness.visibleTexts().contains("加入群聊"));
    }
}
