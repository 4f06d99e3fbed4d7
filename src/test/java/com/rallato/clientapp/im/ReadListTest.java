package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.im.chat.CvsMsgReadPersonCountActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I3: in a staff group, the read label of one's own message opens its receivers: who read it and who didn't. */
@RunWith(RobolectricTestRunner.class)
public class ReadListTest {

    @Test
    public void theReadLabelOfAStaffGroupMessageOpensItsReceivers() {
        // 员工群 (张三, 李四, 陈晓明) holds 张三's 周五团建, which 李四 has read and 陈晓明 hasn't.
        Activity chat = GroupDetailsTest.openChat(ImLoginTest.logIn("13800000001"), "员工群");
        AppHarness.showWindow(chat);
        AppHarness.tap("未读");
        Activity readers = AppHarness.follow(chat);
        assertEquals(CvsMsgReadPersonCountActivity.class, readers.getClass());
        AppHarness.showWindow(readers);
        List<String> texts = AppHarness.visibleTexts();
        // Its tabs count who read it and who didn't; the first tab lists who didn't.
        assertTrue(texts.toString(), texts.contains("未读(1)") && texts.contains("已读(1)") && texts.contains("陈晓明"));
        // The row: the avatar text 晓明 stands beside the name, not above it.
        assertTrue(AppHarness.beside(AppHarness.find(readers.getWindow().getDecorView(), "晓明"), AppHarness.find(readers.getWindow().getDecorView(), "陈晓明")));
    }
}
