/*
 * A base activity that creates a presenter holder and listens for a private broadcast that forces
 * the user offline. The final initView registers the receiver, builds the presenter through
 * createPresenter and binds it to this activity, then hands off to the subclass initView. When the
 * broadcast arrives in the foreground, the logged-out flag is set and a one-button dialog is
 * shown, and its button calls forceOffline. In the background, forceOffline runs at once.
 * onDestroy cancels requests tagged with the class name, clears the presenter and unregisters the
 * receiver before calling super.
 */
package com.rallato.clientapp.widget.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.rallato.clientapp.common.common.utils.SharePreferencesManager;
import com.rallato.clientapp.common.RouteNavigationKt;
import com.rallato.clientapp.widget.R;
import com.rallato.library.http.RequestManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity;

import app.ref.WeakHolder;
import app.util4.AppForegroundMonitor;

import app.dialog2.BaseDialog;
import app.dialog2.DialogUtils;

public abstract class OldBaseBlackStatusActivity<T extends WeakHolder> extends BaseActivity {

    protected Resources resources;
    /**
     * Formatted into the leave_office_tip string when the offline dialog is built, so it stays an
     * empty string unless assigned before the broadcast arrives.
     */
    protected String userName = "";

    /**
     * Stays null until initView runs attachPresenter, and stays null if createPresenter returns
     * null, which is why both helpers check it.
     */
    public T presenter;

    private void releasePresenter() {
        if (presenter != null) {
            presenter.clear();
        }
    }

    private void attachPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.set(this);
        }
    }

    BroadcastReceiver offlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.user.leave.office.action")) {
                    // In the foreground the user sees a dialog and must confirm before leaving. In
                    // the background there is no dialog and the login screen opens straight away.
                    if (AppForegroundMonitor.getInstance().isAppForeground()) {
                        SharePreferencesManager.INSTANCE.setLoginOut(true);
                        DialogUtils.Companion.showOneButtonWithContent(
                                OldBaseBlackStatusActivity.this,
                                "\u4e0b\u7ebf\u901a\u77e5",
                                String.format(getResources().getString(R.string.leave_office_tip), userName),
                                getString(R.string.dialog_forceoffline_right_btn_str),
                                this::onDialogButton,
                                true,
                                BaseDialog.DialogMode.ALL_DIS
                        );
                    } else {
                        forceOffline();
                    }
                }
            }
        }

        private void onDialogButton(BaseDialog.DialogButtonType btnKey, Object object) {
            // Other button types are ignored, so only the single dialog button leads to
            // forceOffline.
            if (btnKey == BaseDialog.DialogButtonType.ONLY_ONE) {
                forceOffline();
            }
        }
    };

    private void registerOfflineReceiver() {
        IntentFilter offlineFilter = new IntentFilter();
        offlineFilter.addAction("com.user.leave.office.action");
        // Priority affects only ordered broadcasts, where it puts this receiver early.
        offlineFilter.setPriority(1000);
        // Registered as not exported, so apps other than this one cannot deliver the action to it.
        ContextCompat.registerReceiver(this, offlineReceiver, offlineFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    protected abstract T createPresenter();

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        resources = getResources();
    }

    @Override
    public final int createViewByLayoutId() {
        return getLayoutId();
    }

    protected abstract int getLayoutId();

    @Override
    public final void initView(View savedInstanceState) {
        super.initView(savedInstanceState);
        registerOfflineReceiver();
        // The receiver is registered before the presenter exists, so an early broadcast can reach
        // the dialog path while presenter is still null.
        attachPresenter();
        initView();
    }

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        // Requests are keyed by the canonical class name, so each concrete subclass cancels only
        // its own.
        RequestManager.getInstance().unregister(getClass().getCanonicalName());
        releasePresenter();
        if (offlineReceiver != null) {
            unregisterReceiver(offlineReceiver);
        }
        super.onDestroy();
    }

    public void forceOffline() {
        // Public, so subclasses can replace how the forced logout leaves the screen.
        RouteNavigationKt.openLogin(this, null, true, null);
    }

}
