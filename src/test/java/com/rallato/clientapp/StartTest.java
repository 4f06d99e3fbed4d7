package com.rallato.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.rallato.clientapp.common.Callback2;
import com.rallato.clientapp.main.HomeActivity;
import com.rallato.clientapp.splash.PrivacyDialog;
import com.rallato.clientapp.splash.upgrade.ApkUpgradeDialog;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import router.ServiceRouter;

/** The start (S1), the privacy consent (S2) and the version check (S4), as a person meets them. */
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

    private static void installedVersion(int versionCode) throws Exception {
        Context app = AppHarness.app();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionCode = versionCode;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ApkUpgradeDialog upgradeDialog(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof ApkUpgradeDialog) {
                    return (ApkUpgradeDialog) child;
                }
            }
        }
        return null;
    }

    @Test
    public void launcherHandsOverToHomeWithRoutingSetGoing() {
        Activity shown = start();
        assertEquals(HomeActivity.class, shown.getClass());
        assertTrue(ServiceRouter.isRegistered("qzd-app-/openHome"));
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
