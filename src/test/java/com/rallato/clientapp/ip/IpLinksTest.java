/*
 * Starts the app with the privacy terms agreed, logs in, and opens IP service links by app code,
 * checking the page each one opens. One test follows the no-permission page through notifying an
 * admin to a success toast. The other checks that the policy subsidy code opens the web container
 * at the exhibition page.
 */
package com.rallato.clientapp.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.rallato.clientapp.container.webold.BaseWebViewActivity;
import com.rallato.clientapp.rallato.overview.ServiceOverViewNoPermissionActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The IP links that AppSchemeRegistrar registers at the app's start (P8). */
@RunWith(RobolectricTestRunner.class)
public class IpLinksTest {

    private static Activity start() {
        return AppHarness.startAndAgree();
    }

    @Test
    public void withoutPermissionTheUserAsksACompanyAdmin() {
        Activity home = start();
        AppHarness.logIn(home, "13800000001");
        // With hasPermission=0 in the link, the shown page is expected to be the no-permission
        // page, and the next line asserts that.
        AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/patentAdmin?hasPermission=0");
        Activity page = AppHarness.shown(ServiceOverViewNoPermissionActivity.class);
        assertNotNull(page);
        AppHarness.showWindow(page);
        BookingServiceTest.assertTitleBar(page, "企业案件");

        // The taps must run in this order: open the admin list, pick the admin by name, then
        // confirm. Only then is the success toast shown.
        AppHarness.tap("通知管理员");
        AppHarness.tap("张三");
        AppHarness.tap("确定");

        assertEquals("通知成功", ShadowToast.getTextOfLatestToast());
    }

    /** 政策补贴 opens the policy exhibition page, as the other service codes open theirs. */
    @Test
    public void policySubsidyOpensThePolicyExhibition() {
        Activity home = start();
        AppHarness.logIn(home, "13800000001");
        Activity page = AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/policySubsidy?appCode=policySubsidy");
        assertEquals(BaseWebViewActivity.class, page.getClass());
        // The web page's address arrives as the intent's url extra, and the check only needs it to
        // contain the exhibition path with code=3.
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/h5/exhibition?code=3"));
    }
}
