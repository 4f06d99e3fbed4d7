/*
 * Exercises the feature-limit route, which is given the home activity's lifecycle scope and a
 * feature code. askLimit idles the harness and then the main looper for a second so the request
 * and its dialog can appear. For one code, the dialog fragment appears under TAG, and the test
 * walks through the company picker: it clicks the hinted row, types in CompanyAssociateActivity,
 * picks a result, hands that result back to home by hand and submits. For the other code, no
 * dialog is added and only a tip text appears. withHint searches the view tree depth first for the
 * TextView that carries a given hint.
 */
package com.rallato.clientapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import com.rallato.clientapp.dialog.CompanyAssociateActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import unnamed.Router;

/**
 * U9: the daily-limit notice of a feature (qzd://vendor/dialog/rightsDialogUseLimit) and the company
 * association it opens, on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RightsLimitTest {
    /**
     * The tag under which the dialog fragment is expected in the support fragment manager; both
     * tests look it up by this tag.
     */
    private static final String TAG = "com.rallato.clientapp.dialog.RightsDialogFragment";

    private static FragmentActivity home() {
        return (FragmentActivity) AppHarness.startAndAgree();
    }

    private static void askLimit(FragmentActivity home, String featureCode) {
        Router.INSTANCE.open(Uri.parse("qzd://vendor/dialog/rightsDialogUseLimit"), home, new Pair[] {
                new Pair<>("coroutineScope", LifecycleOwnerKt.getLifecycleScope(home)),
                new Pair<>("featureCode", featureCode)});
        AppHarness.idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theNoticeLetsTheUserPickTheirCompany() {
        FragmentActivity home = home();
        // The picking flow runs with a logged-in user; the total-limit test does not log in.
        AppHarness.logIn(home, "13800000001");
        askLimit(home, "enterprise_search_fillter");
        Fragment notice = home.getSupportFragmentManager().findFragmentByTag(TAG);
        assertNotNull(notice);
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("您今日的使用量已达上限"));

        // The company row opens the association page; typing finds the company on the stand-in.
        TextView companyRow = withHint(notice.requireView(), "请输入所在企业的全称");
        companyRow.performClick();
        Activity picker = AppHarness.follow(home);
        assertTrue(picker instanceof CompanyAssociateActivity);
        EditText input = AppHarness.find(picker.getWindow().getDecorView(), EditText.class);
        input.setText("星海");
        // setText notifies the field's text watchers; idling lets the search results appear before
        // the click.
        AppHarness.idle();
        AppHarness.find(picker.getWindow().getDecorView(), "星海通科技有限公司").performClick();
        AppHarness.idle();
        // Picking a result finishes the picker activity.
        assertTrue(picker.isFinishing());

        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        // Robolectric does not deliver activity results by itself. The test takes the intent home
        // started for a result and feeds the picker's code and data back through receiveResult,
        // which fills the row with the picked name.
        Intent asked = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(home).receiveResult(asked, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        AppHarness.idle();
        assertEquals("星海通科技有限公司", companyRow.getText().toString());
        // 提交 files the association, though the dialog sends no proof images
        AppHarness.find(notice.requireView(), "提交").performClick();
        AppHarness.idle();
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("绑定成功！"));
    }

    @Test
    public void aUserAtTheTotalLimitGetsOnlyATip() {
        FragmentActivity home = home();
        askLimit(home, "enterprise_export");
        // For this code no dialog fragment is added; the notice appears only as text.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(TAG));
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("数据导出次数/总量已达上限每日50次"));
    }

    private static TextView withHint(View v, String hint) {
        // String.valueOf turns a missing hint into the text null, so a view without a hint matches
        // only if the searched hint is that same word.
        if (v instanceof TextView && hint.contentEquals(String.valueOf(((TextView) v).getHint()))) {
            return (TextView) v;
        }
        // Children are searched in index order, the first match wins, and null comes back when the
        // subtree has no match.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = withHint(g.getChildAt(i), hint);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

}
