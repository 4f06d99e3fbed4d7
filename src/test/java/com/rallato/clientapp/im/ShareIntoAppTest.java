package com.rallato.clientapp.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.rallato.clientapp.im.forward.ForwardActivity;
import com.rallato.clientapp.im.forward.SysPartyShareActivity;
import com.rallato.clientapp.testing.AppHarness;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** I7: a text shared into the app (ACTION_SEND, as Android delivers it) opens the forward page once the IM is logged in. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    @Test
    public void aSharedTextOpensTheForwardPage() {
        ImLoginTest.logIn("13800000001");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "季度报告已上传")
                .setPackage(AppHarness.app().getPackageName());
        ResolveInfo target = AppHarness.app().getPackageManager().resolveActivity(share, 0);
        assertEquals(SysPartyShareActivity.class.getName(), target.activityInfo.name);
        share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity page = AppHarness.launch(share);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the page checks the IM login once a second
        assertEquals(ForwardActivity.class, AppHarness.follow(page).getClass());
    }
}
