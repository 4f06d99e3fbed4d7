/*
 * Checks that scanning a group's join code opens that group's join page and that joining it works.
 * It logs in as 张三, creates a group with 李四 as its only account, and opens the scanner through the
 * router. It hands the scanner a decoded join URL and checks the page that follows: the group name
 * and join button, and the order of the title, name and button from top to bottom. Joining must
 * open the chat, and the group must then be listed in the message centre. The helper y turns a
 * shown text into its on-screen top edge.
 */
package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.im.chat.CvsDetailActivity;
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
        // Only 李四's account is passed, so the logged-in im_u1001 is not one of the group's members
        // before the join.
        V2TIMStandIn.createGroup("g_i13", "项目群", "im_u2002");
        Router.INSTANCE.navigate(Uri.parse("qzd://app/scan/qrCodeCapture"), home, new Pair[] {new Pair<>("isShake", true)});
        FragmentActivity scanner = (FragmentActivity) AppHarness.follow(home);
        // The URL ends in ?type=0&codeId=GQR-<group id>, the form GroupQrCodeTest reads back from
        // a saved card, here naming g_i13.
        Activity page = ScanTest.decoded(scanner, "https://h5.example.test/qzd/scan?type=0&codeId=GQR-g_i13");
        assertEquals(GroupInfoActivity.class, page.getClass());
        AppHarness.showWindow(page);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("项目群"));
        assertTrue(AppHarness.visibleTexts().contains("加入群聊"));
        // The title bar stands at the top, the group's name below it, the join button lowest.
        View root = page.getWindow().getDecorView();
        // Screen y grows downward, so a smaller y means higher on the page.
        assertTrue(y(root, "群信息") < y(root, "项目群") && y(root, "项目群") < y(root, "加入群聊"));
        AppHarness.tap("加入群聊");
        assertEquals(CvsDetailActivity.class, AppHarness.follow(page).getClass());
        // The chat is reached again through the message centre's row, which shows that the joined
        // group is now listed there.
        assertEquals(CvsDetailActivity.class, GroupDetailsTest.openChat(home, "项目群").getClass()); // it shows in 消息
    }

    /**
     * Finds the view showing text under root; getLocationOnScreen fills x and then y, and only y
     * is returned.
     */
    private static int y(View root, String text) {
        int[] at = new int[2];
        AppHarness.find(root, text).getLocationOnScreen(at);
        return at[1];
    }
}
