/*
 * Turns silent system-session messages and explicit account notifications into global change
 * events for subscribers. The singleton subscribes, when constructed, to new messages in session
 * "c2c_sys_0001". Each message is parsed: type 6814 goes down the offline path, and any other type
 * is dispatched as a BusiPushEvent and reported as read. handleOffline refreshes the group list,
 * clears SDK state and dispatches an AccountOfflineEvent, and the public handle and notify methods
 * reach the same paths. Every event goes out under the key "all233", and the observe methods
 * filter that stream by change type.
 */
package qim.listener;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import api.QimSdk;

import app.account.AccountCache;

import app.util5.CallbackObserver;
import app.util5.FileHashUtils;

import bean.SessionType;

import com.rallato.clientapp.qim.api.global.bean.QGlobalBusiContentSilent;
import com.rallato.clientapp.qim.api.global.bean.QGlobalOfflineContent;
import com.rallato.clientapp.qim.api.msg.bean.CustomMsgEvent;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.tencent.mars.xlog.Log;

import event.AccountOfflineEvent;
import event.AccountTokenInvalidEvent;
import event.BusiPushEvent;
import event.GlobalChange;
import event.OtherBusiPushEvent;

import io.reactivex.Observable;

import dispatcher.BaseDispatcher;

/**
 * 分发监听
 * 可监听以下类型的消息变化：
 * 1. 离线消息变更 {@link AccountOfflineEvent}
 * 2. token失效变更 {@link AccountTokenInvalidEvent}
 * 3. 业务透传 {@link BusiPushEvent}
 * 4. 非本业务的其他业务透传变更 {@link OtherBusiPushEvent}
 */
public class QListenerCommon extends BaseDispatcher<GlobalChange>
{
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile QListenerCommon instance;
    private static final String TAG = "QIM.QListenerCommon";

    @SuppressLint("CheckResult")
    private QListenerCommon()
    {
        //监听透传消息回调
        disposables.add(QimSdk.sessionCache.observeMsgChanges("c2c_sys_0001",
                CustomMsgEvent.MsgEventType.NewMsg)
                .subscribeWith(new CallbackObserver<>(
                        QListenerCommon.this::onSessionMessage,
                        throwable -> Log.e(TAG,
                                "recv SYS_PENETRATE_SESSION_ID msg error, exception = %s", throwable)
                )));
    }

    public static QListenerCommon getInstance()
    {
        if (instance == null)
        {
            synchronized (QListenerCommon.class)
            {
                if (instance == null)
                {
                    instance = new QListenerCommon();
                }
            }
        }

        return instance;
    }

    /**
     * @param reason 下线原因
     */
    private void handleOffline(int code, String reason)
    {
        Log.i(TAG, "recv  handleOffline, code=%s,reason=%s", code, reason);

        // Order here: a group list refresh is requested, then clearAll wipes SDK state, and only
        // then do subscribers receive the offline event.
        QimSdk.groupManager.refreshGroupList();
        QimSdk.clearAll();
        dispatchGlobalChange(new AccountOfflineEvent(code, reason));
    }

    private void onSessionMessage(CustomMsgEvent data)
            throws Exception
    {
        String recvCustomMessage = data.getData().getMsgContent().getContent();
        QGlobalBusiContentSilent silent = QGlobalBusiContentSilent.create(recvCustomMessage);
        Log.i(TAG, "recv SYS_PENETRATE_SESSION_ID ,silent:%s", silent);

        // A null parse result ends handling with nothing dispatched and no read report sent.
        if (silent == null)
        {
            return;
        }

        //静默业务消息统一处理
        if (silent.getType() == 6814)
        {
            //账号下线：exceptToken 为空或与当前 token 相符时才处理
            QGlobalOfflineContent offlineContent = QGlobalOfflineContent.create(
                    silent.getContent());

            // The match is against FileHashUtils.hash of the cached token, not the raw token;
            // content that fails to parse produces no event.
            if ((offlineContent != null) && (TextUtils.isEmpty(offlineContent.getExceptToken()) ||
                    offlineContent.getExceptToken().equals(FileHashUtils.hash(AccountCache.getToken()))))
            {
                handleOffline(offlineContent.getCode(), offlineContent.getReason());
            }
        }
        else
        {
            // The raw message text travels with the parsed form. The event is dispatched before
            // the read report is sent, and the report's result is only logged.
            dispatchGlobalChange(
                    new BusiPushEvent(recvCustomMessage, silent));

            //上报该透传消息已读
            QimSdk.sessionApi.reportReadMsg(
                    QSessionIdPart.create("c2c_sys_0001",
                            SessionType.Single), true)
                                 .subscribe(s -> Log.i(TAG, "report silent msg success"),
                                         e -> Log.i(TAG, "report silent msg fail:%s",
                                                 e.getMessage()));
        }
    }

    private void dispatchGlobalChange(@NonNull GlobalChange globalChange)
    {
        // All change types share this one key; subscribers tell them apart by ChangeType in
        // observeChanges.
        dispatch("all233", globalChange);
        Log.i(TAG, "manualDispatchGlobalChange ,qGlobalChangeInfo:%s", globalChange);
    }

    /**
     * 处理其它终端登录
     */
    public void handleOtherDeviceLogin()
    {
        // Code 1001 with a fixed reason text, going through the full offline path including
        // clearAll.
        handleOffline(1001,
                "\u60a8\u7684\u5e10\u53f7\u5728\u53e6\u4e00\u53f0\u624b\u673a\u767b\u5f55\uff0c\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u5bc6\u7801\u53ef\u80fd\u6cc4\u6f0f\uff0c\u5efa\u8bae\u4fee\u6539\u5bc6\u7801");
    }

    /**
     * 处理token无效
     */
    public void handleTokenInvalid()
    {
        // Unlike handleOffline, this refreshes groups but does not call clearAll.
        QimSdk.groupManager.refreshGroupList();
        dispatchGlobalChange(new AccountTokenInvalidEvent());
    }

    /**
     * 处理帐号过期
     */
    public void handleAccountExpired()
    {
        // Code -1 with a fixed reason text, taking the same path as a pushed offline message.
        handleOffline(-1, "\u5e10\u53f7\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
    }

    /**
     * 监听帐号离线
     */
    public Observable<AccountOfflineEvent> observeAccountOffline()
    {
        // cast turns the GlobalChange stream into the concrete type, and an object of another
        // class would end the stream with a ClassCastException, so each change type must match its
        // event class.
        return wrapObservable(
                observeChanges("all233", GlobalChange.ChangeType.AccountOffline)
                                                      //注意：分发单一事件码时，必须cast一下，转换为对应的类型
                                                     ).cast(AccountOfflineEvent.class);
    }

    /**
     * 监听token失效
     */
    public Observable<AccountTokenInvalidEvent> observeTokenInvalid()
    {
        return wrapObservable(
                observeChanges("all233", GlobalChange.ChangeType.AccountTokenInvalid)).cast(
                AccountTokenInvalidEvent.class);
    }

    /**
     * 监听当前业务透传
     */
    public Observable<BusiPushEvent> observeBusiPush()
    {
        // Only silent system-session messages whose type is not 6814 produce these events here.
        return wrapObservable(
                observeChanges("all233", GlobalChange.ChangeType.BusiPush)).cast(
                BusiPushEvent.class);
    }

    /**
     * 监听非本业务的其他业务透传消息
     */
    public Observable<OtherBusiPushEvent> observeOtherBusiPush()
    {
        return wrapObservable(
                observeChanges("all233", GlobalChange.ChangeType.OtherBusiPush))
                                                                        .cast(
                                                                                OtherBusiPushEvent.class);
    }

    /** A request answered that the login expired. */
    public void onLoginExpired()
    {
        // Both login-expired entry points lead to the same offline handling, with code -1.
        handleAccountExpired();
    }

    public void notifyLoginExpired()
    {
        handleAccountExpired();
    }

    /** The IM was taken over by another device. */
    public void notifyForceOffline()
    {
        // Same as handleOtherDeviceLogin: the full offline path with code 1001.
        handleOtherDeviceLogin();
    }
}
