package com.rallato.clientapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import app.config.LoginProvider;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import com.rallato.clientapp.testing.AppHarness;
import com.rallato.newlogin.R;
import com.rallato.newlogin.view.OtherLoginLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** L3: log in with WeChat; a WeChat account bound to no phone binds the phone it then logs in with. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private static Activity tapWeChat() {
        Activity login = LoginTest.openLogin(AppHarness.startAndAgree());
        ((CheckBox) login.findViewById(R.id.sms_check_box_pol)).setChecked(true);
        AppHarness.find(login.getWindow().getDecorView(), OtherLoginLayout.class).getWeChatLoginView().performClick();
        AppHarness.idle();
        return login;
    }

    @Test
    public void anUnboundWeChatAccountBindsThePhoneItLogsInWith() {
        ((Wechat) ShareSDK.getPlatform(Wechat.NAME)).installApp("union-l3", "open-l3", "微信用户");
        Activity login = tapWeChat();

        // The server knows no phone for this WeChat account, so the app asks for one.
        ((EditText) login.findViewById(R.id.bind_phone_et)).setText(LoginTest.PHONE);
        CompleteProfileTest.pause(); // ClickGuard drops a tap within 800 ms of the WeChat one
        login.findViewById(R.id.bind_phone_send_code_btn).performClick();
        AppHarness.idle();
        LoginTest.enterCode(login, AppHarness.server().lastCodeFor(LoginTest.PHONE));
        assertTrue("the login page closes", login.isFinishing());
        assertTrue(LoginProvider.LoginProviderHelper.isLoggedIn());
    }

    @Test
    public void withoutTheWeChatAppTheUserIsAskedToInstallIt() {
        Activity login = tapWeChat();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginProvider.LoginProviderHelper.isLoggedIn());
    }
}
