/*
 * Checks the nickname editor opened from the profile screen. The input starts with the current
 * nickname, and saving a name with a symbol shows the nick_name_error toast and keeps the editor
 * open. A plain name closes the editor and shows on the profile row at once. Relaunching the app
 * from the launcher intent then shows it in the Me tab header.
 */
package com.rallato.clientapp.meweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.rallato.clientapp.R;
import com.rallato.clientapp.me.info.MeInfoUpdateNickActivity;
import com.rallato.clientapp.testing.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M3: change the nickname from the profile; a name with symbols is refused, a plain one saved. */
@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

    @Test
    public void aPlainNicknameIsSavedAndTheProfileShowsIt() throws InterruptedException {
        // Reuses the profile opening steps from EditProfileTest, which leave a logged-in user on
        // the profile screen.
        Activity profile = EditProfileTest.openProfile();
        profile.findViewById(R.id.ctv_me_info_nick).performClick();
        Activity edit = AppHarness.follow(profile);
        assertEquals(MeInfoUpdateNickActivity.class, edit.getClass());
        EditText input = edit.findViewById(R.id.edit_me_info_update_nick_input);
        assertEquals("张三", input.getText().toString());

        // The trailing exclamation mark is what must trigger the refusal, and the same input is
        // reused for the valid attempt below.
        input.setText("张三!");
        edit.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        assertEquals(edit.getString(R.string.nick_name_error), ShadowToast.getTextOfLatestToast());

        input.setText("张小三");
        edit.findViewById(R.id.tv_actionbar_right).performClick();
        AppHarness.idle();
        // A saved name finishes the editor, and the profile row beneath is expected to carry the
        // new text straight away.
        assertTrue(edit.isFinishing());
        assertNotNull(AppHarness.find(profile.findViewById(R.id.ctv_me_info_nick), "张小三"));

        // reopened, the app's Me header reads the new nickname
        Activity again = AppHarness.follow(AppHarness.launch(edit.getPackageManager().getLaunchIntentForPackage(edit.getPackageName())));
        // The header lives on the Me tab, so the tab must be selected before its text can be
        // found.
        AppHarness.tap("我的");
        assertNotNull(AppHarness.visibleTexts().toString(), AppHarness.find(again.getWindow().getDecorView(), "张小三"));
    }
}
