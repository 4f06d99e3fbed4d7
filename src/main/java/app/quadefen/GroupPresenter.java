/*
 * Sends user-search and group-creation requests through a UserSearchApi and routes the replies to
 * the view. The constructor stores the view both through WeakHolder.set and in the view field, and
 * hands the CompositeDisposable to the model through setDisposables. Replies passed to onResult
 * are matched on request-type constants, and the view is cast to GroupListView or UserListView to
 * suit each type. queryGroup uses its own inline callback instead of this presenter.
 */
package app.quadefen;

import android.content.Context;

import app.contact.userlist.UserListView;
import app.ref.WeakHolder;
import app.user.UserSearchApi;
import view3.BaseView;
import app.view.GroupListView;

import com.rallato.library.bean.ListBaseBean;
import com.rallato.library.http.HttpErrorCallback;
import com.rallato.library.http.HttpResultCallback;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class GroupPresenter extends WeakHolder implements HttpResultCallback {
    /**
     * Request-type codes passed to the model and matched again in onResult; they are compile-time
     * constants, so they can serve as case labels, and each value must stay distinct for the
     * switch to compile.
     */
    private final int typeLabelList = 1;
    private final int typeCount = 2;
    private final int typeGroupInfo = 7;
    private final int typeRemove = 9;
    private final int typeMemberSearch = 16;
    private Context context;
    private UserSearchApi model;
    /**
     * A typeLabelList, typeCount or typeRemove result casts this to GroupListView, so those
     * branches succeed only if the view given to the constructor also implements that interface.
     */
    private BaseView view;

    public GroupPresenter(Context context, UserListView view, CompositeDisposable compositeDisposable) {
        this.context = context;
        set(view);
        model = new UserSearchApi();
        model.setDisposables(compositeDisposable);
        this.view = view;
    }

    @Override
    public void onResult(int requestType, Object data) {
        // A request type that matches no case falls through the switch and is ignored.
        switch (requestType) {
            case typeLabelList:
                ((GroupListView) view).onLabelListLoaded((List) data);
                break;
            case typeCount:
                ((GroupListView) view).onCountChanged();
                break;
            case typeRemove:
                ((GroupListView) view).onRemoved();
                break;
            case typeMemberSearch:
                ((UserListView) view).onUserListLoaded((ListBaseBean) data);
                break;
            case typeGroupInfo:
                ((UserListView) view).onUserListRefreshed((ListBaseBean) data);
                break;
        }
    }

    @Override
    public void onError(int requestType, String errorMsg) {
        // 103 means the login has timed out
        if (103 == requestType) {
            view.loginTimeOut();
            return;
        }
        // Every other error, including one for the typeGroupInfo request from createGroup, reaches
        // the view's generic handler together with its request type.
        view.errorUiDoAction(requestType, errorMsg);
    }

    /**
     * Loads one page of members as typeMemberSearch; the inline callback handles only that type
     * and hands the result to onUserListLoaded, just as onResult would.
     */
    public void queryGroup(String tagId, String content, int pageNum, String memType) {
        model.fetchWaitAllotPage(context, typeMemberSearch, tagId, content, pageNum, memType, new HttpErrorCallback() {
            @Override
            public void onResult(int requestType, Object data) {
                switch (requestType) {
                    case typeMemberSearch:
                        ((UserListView) view).onUserListLoaded((ListBaseBean) data);
                        break;
                }
            }

            @Override
            public void onError(int requestType, String errorMsg) {

            }

            @Override
            public void onFailure(int requestType, int errorCode, String errorMsg) {
                // Here 103 is tested against the error code rather than the request type; any
                // other failure goes to onRequestFailed with all three values.
                if (103 == errorCode) {
                    view.loginTimeOut();
                    return;
                }
                ((UserListView) view).onRequestFailed(requestType, errorCode, errorMsg);
            }
        });
    }

    /**
     * Passes typeGroupInfo with this presenter as the callback, so a reply arrives in onResult and
     * reaches the view through onUserListRefreshed.
     */
    public void createGroup(int type, String name, String icon, List<String> userIds) {
        model.searchUsersWithDefaultPageSize(context, typeGroupInfo, type, name, icon, this, userIds);
    }
}
