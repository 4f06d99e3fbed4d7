package com.rallato.clientapp.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import com.rallato.clientapp.me.mvvm.view.MessageRingView;
import com.rallato.clientapp.org.addressbook.AddressBookActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A visitor taps 联系人 on the messages page, logs in on the page that opens, and lands in the address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAfterLoginTest {

    @Test
    public void theContactsTappedBeforeLoginOpenOnceLoggedIn() throws InterruptedException {
        Activity home = AppHarness.startAndAgree();
        AppHarness.tap("我的");
        AppHarness.find(home.getWindow().getDecorView(), MessageRingView.class).performClick();
        Activity messages = AppHarness.follow(home);
        Thread.sleep(850); // ClickGuard drops a tap within 800 ms of real time after the last one
        messages.findViewById(com.rallato.clientapp.im.R.id.contact_btn).performClick();
        // the login page covers the messages page, which Android pauses and stops
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(messages);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(messages);
        Activity login = AppHarness.follow(messages);
        ((android.widget.EditText) login.findViewById(com.rallato.newlogin.R.id.sms_phone_et)).setText("13800000001");
        ((android.widget.CheckBox) login.findViewById(com.rallato.newlogin.R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(com.rallato.newlogin.R.id.send_sms_btn).performClick();
        AppHarness.idle();
        AppHarness.find(login.getWindow().getDecorView(), com.rallato.clientapp.vendor.ValidateInputView.class)
                .pasteText(AppHarness.server().lastCodeFor("13800000001"));
        AppHarness.idle();
        boolean addressBook = false;
        for (Intent next; (next = Shadows.shadowOf(AppHarness.app()).getNextStartedActivity()) != null; ) {
            addressBook |= next.getComponent() != null
                    && AddressBookActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(addressBook);
    }
}
