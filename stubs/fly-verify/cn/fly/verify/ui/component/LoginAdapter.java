// Stand-in for MobTech FlyVerify one-key login (cn.fly.verify), which is not served on Maven
// Central and needs a carrier network and Mob's service, neither of which exists here. Base of a custom auth page. The SDK would fill the
// views below from its own page; since that page is never opened here, they are all null and the
// lifecycle methods do nothing.
package cn.fly.verify.ui.component;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LoginAdapter {
    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return null;
    }

    public ViewGroup getBodyView() {
        return null;
    }

    public ViewGroup getContainerView() {
        return null;
    }

    public RelativeLayout getTitlelayout() {
        return null;
    }

    public Button getLoginBtn() {
        return null;
    }

    public TextView getSecurityPhoneText() {
        return null;
    }

    public CheckBox getAgreementCheckbox() {
        return null;
    }
}
