package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.rallato.clientapp.bind.BindCompanyActivity;
import com.rallato.clientapp.common.common.QZDRouterSchemeParser;
import com.rallato.clientapp.empower.CompanyEmpowerActivity;
import org.robolectric.Shadows;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C12: the certification routes open their screens from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CertRoutesTest {

    @Test
    public void bindRouteOpensTheBindScreen() {
        Activity home = CertFlows.logIn();
        Activity shown = CertFlows.open(home, "qzd://app/identification/skipToBindCompanyView");
        assertEquals(BindCompanyActivity.class, shown.getClass());
        // Checking a visible headline as well as the class shows that the screen's content was
        // rendered, not only that the right activity was started.
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("完善信息，免费升级60+权益"));
    }

    /** The /qzd-virtual-path/ links of the certification registrar, registered at the app's start. */
    @Test
    public void virtualLinksOpenBindAndAuthorizeScreens() {
        Activity home = CertFlows.logIn();
        // Takes any start left over from login off the queue, so the next getNextStartedActivity
        // call returns the one match2 starts.
        Shadows.shadowOf(home).getNextStartedActivity();
        QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://h5.example/qzd-virtual-path/companyBind?id=b1&businessSource=h5", null, true, null);
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(BindCompanyActivity.class.getName(), opened.getComponent().getClassName());
        // The query parameter id=b1 arrives as the string extra "id"; the same way, empowerRes=1
        // below becomes the extra "empowerRes" with value "1".
        assertEquals("b1", opened.getStringExtra("id"));
        QZDRouterSchemeParser.SchemeParserHelper.match2(home,
                "https://h5.example/qzd-virtual-path/company/companyAuthorize?empowerRes=1", null, true, null);
        opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyEmpowerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("empowerRes"));
    }
}
