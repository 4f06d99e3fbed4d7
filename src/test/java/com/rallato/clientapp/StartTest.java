package com.rallato.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import com.rallato.clientapp.common.Callback2;
import com.rallato.clientapp.main.HomeActivity;
import com.rallato.clientapp.splash.PrivacyDialog;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import router.ServiceRouter;

/** The start (S1) and the privacy consent (S2), as a person meets them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Activity start() {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return AppHarness.launch(launcher);
    }

    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the privacy dialog shows", dialog instanceof PrivacyDialog && dialog.isShowing());
        return dialog;
    }

    private static void agree(Activity home) {
        privacyDialog().findViewById(R.id.dialog_right_btn).performClick();
        AppHarness.follow(home);
    }

    @Test
    public void launcherHandsOverToHomeWithRoutingSetGoing() {
        Activity shown = start();
        assertEquals(HomeActivity.class, shown.getClass());
        assertTrue(ServiceRouter.isRegistered("qzd-app-/openHome"));
    }

    @Test
    public void agreeingStoresConsentAndRunsTheModuleStart() {
        Activity home = start();
        agree(home);
        assertFalse(AppHarness.app().getSharedPreferences("privacy_agreement", Context.MODE_PRIVATE)
                .getBoolean("show_privacy", true));
        boolean[] done = {false};
        ((ClientApplication) AppHarness.app()).initModules(new Callback2() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 20 && !done[0]; i++) {
            AppHarness.idle();
        }
        assertTrue("modules were started", done[0]);
    }

    @Test
    public void refusingOnceWarnsAndRefusingAgainEndsTheApp() {
        Activity home = start();
        Dialog dialog = privacyDialog();
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(home.isFinishing());
    }


}
