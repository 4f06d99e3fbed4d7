/*
 * Singleton dispatcher that publishes an AccountChange ConnectStateEvent carrying the old and new
 * accounts under the key all233, and lets callers observe that event type. A null new account also
 * resets the unread total and clears friendManager.
 */
package app.account;

import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.account.bean.QAccount;
import com.rallato.clientapp.qim.api.session.bean.QSessionMsgUnread;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import api.QimSdk;
import event.ConnectStateEvent;
import dispatcher.BaseDispatcher;

public class AccountChangeNotifier extends BaseDispatcher<ConnectStateEvent> {
    private static volatile AccountChangeNotifier instance;

    private AccountChangeNotifier() {
    }

    public static AccountChangeNotifier getInstance() {
        // Double-checked locking: the volatile field makes the instance visible to other threads
        // only after construction.
        if(instance==null){
            synchronized (AccountChangeNotifier.class){
                if(instance==null){
                    instance=new AccountChangeNotifier();
                }
            }
        }
        return instance;
    }

    void dispatchAccountChange(@Nullable QAccount oldAccount, @Nullable QAccount QAccount) {
        Log.i("QIM.QListenerAccount", "manualDispatchAccountChange,oldAccount:%s,QAccount:%s,QAccountChangeInfoType:%s", oldAccount, QAccount, ConnectStateEvent.AccountChangeInfoType.AccountChange);
        ConnectStateEvent accountEvent=new ConnectStateEvent(ConnectStateEvent.AccountChangeInfoType.AccountChange);
        accountEvent.setOldAccount(oldAccount);
        accountEvent.setNewAccount(QAccount);
        publish("all233", accountEvent);
        //Account cleared: reset the unread total and the state tied to the previous account
        if (QAccount == null) {
            QSessionMsgUnread.setUnreadNumTotal(0);
            QimSdk.friendManager.clear();
        }
    }

    public Observable<ConnectStateEvent> observeAccountChange() {
        // Uses the same key and event type that dispatchAccountChange publishes with.
        return asObservable(observe("all233", new ConnectStateEvent.AccountChangeInfoType[]{ConnectStateEvent.AccountChangeInfoType.AccountChange}));
    }

}
