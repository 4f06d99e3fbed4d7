/*
 * Sits between a UserDetailView and UserDetailPresenter. Public methods start presenter requests
 * tagged with a type constant, and the presenter reports back through onResult or onError. There,
 * the type picks which view method receives the cast result. The view is passed to WeakHolder
 * through set and is also held directly in the view field.
 */
package app.user3;

import android.content.Context;

import com.rallato.clientapp.org.userdetail.bean.AppExternalDetailModel;
import com.rallato.clientapp.org.userdetail.bean.UserCompanyDetailsModel;
import com.rallato.library.bean.BaseBean;
import com.rallato.library.bean.ListBaseBean;
import com.rallato.library.http.HttpResultCallback;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import app.ref.WeakHolder;
import app.person2.ExternalPersonListCallback;
import view3.BaseView;

public class UserDetailLoader extends WeakHolder implements HttpResultCallback {

    private UserDetailPresenter presenter;
    private BaseView view;
    private Context context;

    /**
     * Request tags the presenter hands back with each result. addContact sends typeEmail,
     * deleteContact sends typeAddContact and getUserDetail sends typeExternalList, so those are
     * the cases this class's own calls reach.
     */
    private final int typeBeanList = 2;
    private final int typeBean = 3;
    private final int typeSpace = 4;
    private final int typeEmail = 5;
    private final int typeAddContact = 6;
    private final int typeDeleteContact = 7;
    private final int typeOrgList = 8;
    private final int typeCompanyList = 9;
    private final int typeExternalDetail = 16;
    private final int typeExternalList = 17;
    private final int typeUserDetail = 18;

    public UserDetailLoader(Context context, UserDetailView view,
                            CompositeDisposable disposables) {
        super();
        set(view);
        init(context, disposables);
        this.view = view;
    }

    private void init(Context context, CompositeDisposable disposables) {
        this.context = context;
        // The presenter gets this loader as its HttpResultCallback, so every response to its
        // requests returns to onResult or onError here.
        presenter = new UserDetailPresenter(context, this);
        presenter.setDisposables(disposables);
    }

    @Override
    public void onResult(int type, Object result) {
        switch (type) {
            case typeBeanList:
                ((ExternalPersonListCallback) view).onExternalPersonList(type, (ListBaseBean) result);
                break;
            case typeCompanyList:
                ((UserDetailView) view).onUserDetailLoaded((UserCompanyDetailsModel) result);
                break;
            case typeSpace:
                ((UserDetailView) view).onBeanLoaded((BaseBean) result);
                break;
            // 添加联系人返回
            case typeEmail:
                ((UserDetailView) view).onAddContact((String) result);
                break;
            // 删除联系人返回
            case typeAddContact:
                ((UserDetailView) view).onDeleteContact((String) result);
                break;
            case typeDeleteContact:
                ((UserDetailView) view).onStringLoaded((String) result);
                break;
            case typeExternalDetail:
                ((UserDetailView) view).onExternalDetailLoaded((AppExternalDetailModel) result);
                break;
            case typeExternalList:
                // getUserDetail results arrive here: a List goes to onUserDetailListLoaded, an
                // AppExternalDetailModel goes to onExternalDetailLoaded, and any other object,
                // including null, is dropped.
                if (result instanceof AppExternalDetailModel) {
                    ((UserDetailView) view).onExternalDetailLoaded((AppExternalDetailModel) result);
                } else if (result instanceof List) {
                    ((UserDetailView) view).onUserDetailListLoaded((List) result);
                }

                break;
            case typeUserDetail:
                if (result instanceof UserCompanyDetailsModel) {
                    // Wraps a single model in a one-element list, so the view only needs the list
                    // callback.
                    List<UserCompanyDetailsModel> dataList = new ArrayList<>();
                    dataList.add((UserCompanyDetailsModel) result);
                    ((UserDetailView) view).onUserDetailListLoaded(dataList);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int type, String msg) {
        // Code 103 goes to loginTimeOut; every other code goes to errorUiDoAction, including -1,
        // which the presenter uses for a null result and transport errors.
        if (type == 103) {
           view.loginTimeOut();
        } else {
            view.errorUiDoAction(type, msg);
        }

    }

    /**
     * 添加联系人（添加详情）
     *
     * @param contactId 通讯录Id
     */
    public void addContact(String contactId) {
        presenter.addContact(typeEmail, contactId);
    }

    /**
     * 删除联系人
     */
    public void deleteContact(String contactId) {
        presenter.deleteContact(typeAddContact, contactId);
    }

    /**
     * 获取用户详情
     */
    public void getUserDetail(String identifier, String companyId, boolean isTabDetail, int getClientType, boolean showLoader) {
        presenter.getUserDetail(typeExternalList, identifier, companyId, isTabDetail, getClientType, showLoader);
    }

}
