package com.rallato.clientapp.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.rallato.clientapp.rallato.R;
import com.rallato.clientapp.rallato.booking.service.BookingServiceActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * P7: the app code makeAnAppointment opens the on-site service form; the company and its address
 * come from the server, the user picks a service type and a time and submits the booking.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingServiceTest {

    static Activity openForm() {
        Activity home = AppHarness.startAndAgree();
        AppHarness.logIn(home, "13800000001");
        AppHarness.openLink(home, "/qzd-virtual-path/appbean/dispatchbyappcode/makeAnAppointment?appCode=makeAnAppointment");
        Activity form = AppHarness.shown(BookingServiceActivity.class);
        assertNotNull(form);
        AppHarness.idle();
        return form;
    }

    /** A page's title bar: its back arrow drawn at the start, the title beside it in one bar and centred on the page. */
    static ImageView assertTitleBar(Activity page, String title) {
        ImageView back = page.findViewById(R.id.tv_actionbar_back);
        View titleView = AppHarness.find(page.getWindow().getDecorView(), title);
        int[] at = new int[2];
        titleView.getLocationInWindow(at);
        assertNotNull(back.getDrawable());
        assertTrue(title + " beside the arrow", AppHarness.beside(back, titleView));
        assertTrue(title + " centred", Math.abs(2 * at[0] + titleView.getWidth() - page.getWindow().getDecorView().getWidth()) <= 2);
        return back;
    }

    /** The form's title bar: the back arrow with the title beside it; the arrow closes the form. */
    @Test
    public void theBackArrowClosesTheForm() {
        Activity form = openForm();
        AppHarness.showWindow(form);
        ImageView back = assertTitleBar(form, ((TextView) form.findViewById(R.id.tv_actionbar_title)).getText().toString());

        back.performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void bookingWithTypeAndTimeIsSubmitted() {
        Activity form = openForm();
        assertEquals("星海通科技有限公司", ((TextView) form.findViewById(R.id.company_name_et)).getText().toString());
        TextView submit = form.findViewById(R.id.submit_btn);

        AppHarness.tap("专利申请");
        assertFalse(submit.isEnabled());
        form.findViewById(R.id.select_time_tv).performClick();
        AppHarness.tap("确定");
        assertTrue(submit.isEnabled());

        submit.performClick();
        AppHarness.idle();
        AppHarness.follow(form);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("提交成功"));
    }

    /** After a booking the user goes back from the success page to the form, which is reset and takes a second booking. */
    @Test
    public void aSecondBookingCanBeSubmittedAfterTheFirst() {
        Activity form = openForm();
        TextView submit = form.findViewById(R.id.submit_btn);
        AppHarness.tap("专利申请");
        form.findViewById(R.id.select_time_tv).performClick();
        AppHarness.tap("确定");
        submit.performClick();
        AppHarness.idle();
        Activity success = AppHarness.follow(form);
        assertTrue(AppHarness.visibleTexts().toString(), AppHarness.visibleTexts().contains("提交成功"));

        success.findViewById(R.id.tv_actionbar_back).performClick();
        assertTrue(success.isFinishing());
        Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(success).getResultCode(), Shadows.shadowOf(success).getResultIntent());
        AppHarness.idle();
        assertFalse(form.isFinishing());
        assertEquals("", ((TextView) form.findViewById(R.id.select_time_tv)).getText().toString());
        assertFalse("submit waits for a new type and time", submit.isEnabled());

        AppHarness.tap("专利申请");
        form.findViewById(R.id.select_time_tv).performClick();
        AppHarness.tap("确定");
        assertTrue("the second booking can be submitted", submit.isEnabled());
    }
}
