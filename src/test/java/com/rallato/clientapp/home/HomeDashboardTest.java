package com.rallato.clientapp.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.clientapp.vendor.ValidateInputView;
import com.rallato.newlogin.R;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import unnamed.Router;

/** H1 home dashboard (and S6, its floating ad): the home tab after starting the app and logging in. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    private static final String PHONE = "13800000001";

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last (topmost) shown view with exactly this text, or null. */
    private static View withText(View root, String text) {
        View found = null;
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())
                && root.isShown()) found = root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) found = v;
            }
        }
        return found;
    }

    /** Taps the view with this text (or the nearest ancestor that takes taps). */
    private static void tap(String text) {
        View v = null;
        for (View w : AppHarness.windows()) {
            View found = withText(w, text);
            if (found != null) v = found;
        }
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
    }

    /** Starts the app, agrees to the terms and logs in by SMS code; returns the home screen it comes back to. */
    private static Activity startLoggedIn() {
        return startLoggedIn(PHONE);
    }

    private static Activity startLoggedIn(String phone) {
        AppHarness.pointAppAtServer();
        Context app = AppHarness.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = AppHarness.launch(launcher);
        ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        home = AppHarness.follow(home);
        Router.INSTANCE.open(Uri.parse("qzd://app/login/login"), home);
        Activity login = AppHarness.follow(home);
        ((EditText) login.findViewById(R.id.sms_phone_et)).setText(phone);
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(R.id.send_sms_btn).performClick();
        AppHarness.idle();
        ((ValidateInputView) find(login.getWindow().getDecorView(), ValidateInputView.class))
                .pasteText(AppHarness.server().lastCodeFor(phone));
        AppHarness.idle();
        Activity current = AppHarness.follow(login);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle();
        return current;
    }

    @Test
    public void homeTabShowsTheChannelsFromTheServerAndItsFloatingAd() {
        startLoggedIn();
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("推荐"));
        assertTrue(texts.toString(), texts.contains("关注"));
        assertTrue(texts.toString(), texts.contains("招投标"));
        // S6: the floating ad the server has for the home page sits over the dashboard
        View ad = null;
        for (View w : AppHarness.windows()) {
            if (ad == null) ad = w.findViewById(com.rallato.clientapp.home.R.id.home_adv);
        }
        assertNotNull(ad);
    }

    @Test
    public void followChannelShowsTheNewsOfFollowedCompaniesNewestFirst() {
        startLoggedIn();
        tap("关注");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("南山创新材料股份有限公司"));
        assertTrue(texts.toString(), texts.contains("南山材料新建复合材料生产线投产"));
        assertTrue(texts.toString(), texts.indexOf("南山材料新建复合材料生产线投产") < texts.indexOf("前海数据中标智慧园区数据平台项目"));
    }

    @Test
    public void followChannelTypeFilterKeepsOnlyThatKindOfNews() {
        startLoggedIn();
        tap("关注");
        tap("动态类型");
        tap("招投标");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("前海数据中标智慧园区数据平台项目"));
        assertTrue(texts.toString(), !texts.contains("南山材料新建复合材料生产线投产"));
    }

    @Test
    public void contentChannelListsTheChannelsArticles() {
        startLoggedIn();
        tap("专利");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("专利申请前要做的五项检索"));
        assertTrue(texts.toString(), texts.contains("企业如何用好专利质押融资"));
    }

    @Test
    public void homeCityMovesToTheCompanysCityWhenTheUserAgrees() {
        // 赵六's company sits in Guangzhou, the app starts out in Shenzhen
        startLoggedIn("13900000004");
        List<String> texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("您公司定位为广州市"));
        tap("切换");
        texts = AppHarness.visibleTexts();
        assertTrue(texts.toString(), texts.contains("广州市"));
        assertTrue(texts.toString(), !texts.contains("深圳市"));
    }
}
