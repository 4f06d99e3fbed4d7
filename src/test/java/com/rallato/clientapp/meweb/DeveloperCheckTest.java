package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.setting.MeSettingDeveloperCheckedActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Eight quick taps on the about screen's version open the developer check, which refuses a typed
 * code: the daily key comes from the maker's tooling, and none is held.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperCheckTest {

    @Test
    public void developerCheckRefusesATypedCode() throws InterruptedException {
        Activity about = AboutTest.openAbout();
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.iv_me_setting_developer_click).performClick();
        }
        Activity check = AppHarness.follow(about);
        assertEquals(MeSettingDeveloperCheckedActivity.class, check.getClass());
        EditText code = check.findViewById(R.id.tiEdit_developer_input);
        code.setText("20261213");
        check.findViewById(R.id.btn_developer_checked).performClick();
        AppHarness.idle();
        assertEquals("校验码错误", String.valueOf(code.getError()));
    }
}
