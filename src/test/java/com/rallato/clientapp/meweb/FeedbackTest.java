package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.config.LoginProvider;
import app.media.picker.MediaItem;
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel;
import com.rallato.clientapp.me.feedback.FeedbackActivity;
import com.rallato.clientapp.me.feedback.FeedbackImageAdapter;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import ui.holder.InputActionItem;
import unnamed.Router;

/** M18: send feedback and see it in the history (qzd://app/me/toFeedBack). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static Activity home() {
        return AppHarness.startAndAgree();
    }

    /** Logs in with the SMS code the stand-in sends. */
    private static void logIn(Activity home, String phone) {
        AppHarness.logIn(home, phone);
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
    }

    /**
     * Every caller gets a form that is checked to be a FeedbackActivity and idled once, so its
     * first load has had a chance to run.
     */
    private static Activity openFeedback(Activity from) {
        Router.INSTANCE.open(Uri.parse("qzd://app/me/toFeedBack"), from);
        Activity feedback = AppHarness.follow(from);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        AppHarness.idle();
        return feedback;
    }

    /** Idles until [text] shows (the answer comes over HTTP), at most about five seconds. */
    private static void waitFor(String text) {
        // After the bounded loop, the assertion fails with the screen's texts and the latest
        // toast, which shows whether an error was reported instead.
        for (int i = 0; i < 10 && !AppHarness.visibleTexts().contains(text); i++) {
            AppHarness.idle();
        }
        assertTrue(AppHarness.visibleTexts() + " toast: " + ShadowToast.getTextOfLatestToast(),
                AppHarness.visibleTexts().contains(text));
    }

    @Test
    public void sentFeedbackIsListedInTheHistory() {
        Activity home = home();
        logIn(home, "13800000001");
        Activity feedback = openFeedback(home);
        waitFor("功能异常");
        // Checked before any text is entered, so a button that is enabled on open makes this fail.
        assertFalse("提交 waits for the text", feedback.findViewById(com.rallato.clientapp.me.R.id.btn_me_feedback_submit).isEnabled());
        AppHarness.tap("产品建议");
        ((EditText) feedback.findViewById(com.rallato.clientapp.me.R.id.edt_me_feedback_content_input)).setText("希望增加夜间模式");
        AppHarness.tap("提交");
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // A fresh form opened from home reaches the history, so the listed entry must come back
        // from the server rather than from the first form's state.
        Activity again = openFeedback(home);
        AppHarness.tap("反馈记录");
        AppHarness.follow(again);
        waitFor("希望增加夜间模式");
    }

    /** At a phone's width each scene reads on one line, and 提交 comes below the form. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void theScenesReadOnOneLineAndSubmitComesBelowTheForm() {
        Activity home = home();
        logIn(home, "13800000001");
        Activity feedback = openFeedback(home);
        waitFor("功能异常");
        AppHarness.showWindow(feedback);
        View decor = feedback.getWindow().getDecorView();
        for (String scene : new String[] {"功能异常", "产品建议", "其他问题", "页面打不开", "数据不准确"}) {
            // A line count of 1 shows the scene fits its width; the NATIVE graphics mode makes
            // that measurement follow real text metrics.
            assertEquals(scene, 1, AppHarness.find(decor, scene).getLineCount());
        }
        int[] form = new int[2];
        int[] submit = new int[2];
        feedback.findViewById(com.rallato.clientapp.me.R.id.edt_me_feedback_content_input).getLocationOnScreen(form);
        feedback.findViewById(com.rallato.clientapp.me.R.id.btn_me_feedback_submit).getLocationOnScreen(submit);
        // Only the y coordinates are compared: the button's top must be lower on screen than the
        // input's top.
        assertTrue("提交 is below the form", submit[1] > form[1]);
    }

    /** M17: the problem types of a scene stand under their heading 问题类型, as the history names them. */
    @Test
    public void theProblemTypesHaveTheirHeading() {
        Activity home = home();
        logIn(home, "13800000001");
        openFeedback(home);
        waitFor("页面打不开");
        java.util.List<String> texts = AppHarness.visibleTexts();
        // contains is checked first because indexOf returns -1 for a missing text, which would
        // otherwise pass the ordering check.
        assertTrue(texts.toString(), texts.contains("问题类型") && texts.indexOf("问题类型") < texts.indexOf("页面打不开"));
    }

    /** The report form (qzd://app/me/toReport) asks for 举报内容, not 反馈内容. */
    @Test
    public void theReportFormAsksForTheReportsContent() {
        Activity home = home();
        logIn(home, "13800000001");
        Router.INSTANCE.open(Uri.parse("qzd://app/me/toReport"), home);
        assertEquals(FeedbackActivity.class, AppHarness.follow(home).getClass());
        AppHarness.idle();
        java.util.List<String> texts = AppHarness.visibleTexts();
        // Both halves are needed because the same FeedbackActivity serves both routes; the report
        // label must show and the feedback label must be absent.
        assertTrue(texts.toString(), texts.contains("举报内容*") && !texts.contains("反馈内容*"));
    }

    /** Deleting one of nine images brings the add button back, and the grid is told of both. */
    @Test
    public void deletingFromAFullGridAnnouncesTheAddButtonAgain() {
        FeedbackImageAdapter adapter = new FeedbackImageAdapter(AppHarness.app(), new SimpleViewModel());
        InputActionItem first = null;
        for (int i = 0; i < 9; i++) {
            InputActionItem picture = new InputActionItem(false);
            picture.setPending(new MediaItem("/sdcard/p" + i + ".jpg", false));
            adapter.addPicture(picture);
            if (first == null) first = picture;
        }
        // The counter starts at 9, the item count with nine images, and the observer adjusts it by
        // each removal or insertion the adapter announces.
        int[] announced = {adapter.getItemCount()}; // nine images, no add button
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeRemoved(int start, int count) { announced[0] -= count; }
            @Override public void onItemRangeInserted(int start, int count) { announced[0] += count; }
        });
        // Trace: removing one image announces −1 and bringing back the add button +1, so 9 − 1 + 1
        // = 9 matches getItemCount; a missing insert notice would leave 8.
        adapter.removePicture(first);
        assertEquals(9, adapter.getItemCount()); // eight images and the add button
        assertEquals(adapter.getItemCount(), announced[0]);
    }

    @Test
    public void aGuestIsSentToTheLoginPage() {
        Activity home = home();
        // No logIn comes first, so the router sends this guest to LoginActivity instead of the
        // feedback form.
        Router.INSTANCE.open(Uri.parse("qzd://app/me/toFeedBack"), home);
        assertEquals(com.rallato.login.LoginActivity.class, AppHarness.follow(home).getClass());
    }
}
