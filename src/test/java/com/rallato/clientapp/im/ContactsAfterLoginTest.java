package com.rallato.clientapp.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.rallato.clientapp.im.home.MessageActivity;
import com.rallato.clientapp.org.addressbook.AddressBookActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A visitor taps 联系人 on the messages page, logs in on the page that opens, and lands in the address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAfterLoginTest {

    @Test
    public void theContactsTappedBeforeLoginOpenOnceLoggedIn() throws InterruptedException {
        AppHarness.startAndAgree();
        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class).setup();
        AppHarness.idle();
        while (Shadows.shadowOf(AppHarness.app()).getNextStartedActivity() != null) {
            // what the start opened is not looked at
        }
        Thread.sleep(800); // the button ignores taps within 800 ms of an earlier guarded tap
        messages.get().findViewById(com.rallato.clientapp.im.R.id.contact_btn).performClick();
        messages.pause().stop(); // the login page covers the messages page, as on a device
        Activity login = AppHarness.follow(messages.get());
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
