package com.rallato.clientapp.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import com.rallato.clientapp.auth.personal.PersonalAuthActivity;
import com.rallato.clientapp.auth.personal.PersonalAuthLayout;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C3: verify myself from qzd://app/identification/personalAuth: the tip page, then the form. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAuthTest {

    @Test
    public void tipPageHandsOverToTheFormOnceAgreed() {
        Activity home = CertFlows.logIn();
        Activity tip = CertFlows.open(home, "qzd://app/identification/personalAuth");
        assertEquals(PersonalAuthActivity.class, tip.getClass());
        View approve = CertFlows.text(tip, "去认证");
        assertFalse(approve.isEnabled());
        AppHarness.find(tip.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        assertTrue(approve.isEnabled());
        approve.performClick();
        AppHarness.idle();
        assertNotNull(AppHarness.find(tip.getWindow().getDecorView(), PersonalAuthLayout.class));
    }
}
