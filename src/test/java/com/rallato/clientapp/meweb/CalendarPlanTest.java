/*
 * Checks that tapping 帮我规划 on the Me tab builds a StayDialog whose request names the project the
 * calendar shows. After logging in, the test switches to 我的 and lays the window out. It then taps
 * the action and reads the dialog's private stayDialogBean by reflection.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import com.rallato.clientapp.me.stay.StayDialog;
import com.rallato.clientapp.testing.AppHarness;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stay.model.StayDialogBean;

/** M1: 帮我规划 on the Me tab's policy calendar opens the stay dialog with the shown project as its source. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPlanTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen
    public void planningFromTheCalendarSendsTheShownProject() throws Exception {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        home = AppHarness.follow(home);
        AppHarness.tap("我的");
        AppHarness.showWindow(home);
        AppHarness.tap("帮我规划");
        // The dialog may appear only after queued work, so the loop idles at most ten times and
        // stops as soon as the latest dialog is a StayDialog. If none ever appears, the next
        // assertion fails and prints the dialog it found.
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof StayDialog); i++) {
            AppHarness.idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof StayDialog);
        // The field is looked up by its name, so renaming stayDialogBean in StayDialog makes this
        // throw NoSuchFieldException, which fails the test.
        Field bean = StayDialog.class.getDeclaredField("stayDialogBean");
        bean.setAccessible(true);
        List<String> source = ((StayDialogBean) bean.get(dialog)).getParam().getProjectSource();
        assertEquals(List.of("深圳市企业研究开发资助计划"), source);
    }
}
