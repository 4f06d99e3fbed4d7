package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.MeInfoActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** M2: the profile, opened from the Me tab's name, labels its rows; a new gender is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** The profile of the logged-in 张三, as the Me tab's name opens it. */
    static Activity openProfile() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.tap("我的");
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        AppHarness.tap("张三");
        Activity profile = AppHarness.follow(home);
        assertEquals(MeInfoActivity.class, profile.getClass());
        return profile;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen
    public void theRowsShowTheirLabelsAndAChosenGenderIsSavedAndShown() throws InterruptedException {
        Activity profile = openProfile();
        AppHarness.showWindow(profile);
        MeTabTest.laidOutApart(profile, 0, "头像", "昵称", "手机号", "性别", "地区", "行业偏好", "企业角色", "绑定企业");
        // 头像 is a row as the others are: its label starts where 昵称's does, the photo beside it
        android.widget.TextView head = AppHarness.find(profile.getWindow().getDecorView(), "头像");
        assertEquals(MeTabTest.textStart(AppHarness.find(profile.getWindow().getDecorView(), "昵称")), MeTabTest.textStart(head));
        int[] label = new int[2];
        int[] photo = new int[2];
        head.getLocationOnScreen(label);
        profile.findViewById(R.id.iv_me_info_head_photo).getLocationOnScreen(photo);
        assertTrue("the photo is on 头像's row", photo[1] < label[1] + head.getHeight());
        View row = profile.findViewById(R.id.ctv_me_info_sex);
        assertNotNull("the data file has 张三 as male", AppHarness.find(row, "男"));

        row.performClick();
        AppHarness.idle();
        AppHarness.tap("女");
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(row, "女"));
    }
}
