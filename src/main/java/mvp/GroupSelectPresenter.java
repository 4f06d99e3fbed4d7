/*
 * Each load method passes a request type constant to one of two request helpers. Both helpers were
 * built with this object as their HttpListener, so every reply comes back to onResult, keyed by
 * that type. Some call arguments are kept in fields until the matching reply arrives. Errors of
 * any type only show a toast.
 */
package mvp;

import android.content.Context;
import android.util.Pair;

import com.rallato.clientapp.org.groupSelect.bean.OneLevelDepartmentBean;
import com.rallato.library.bean.ListBaseBean;
import com.rallato.library.http.HttpListener;

import java.util.ArrayList;
import java.util.List;

import app.org.OrgItem;
import app.org.select.ContactSelectPresenter;
import app.org.select.DepartmentListPresenter;
import app.ref.WeakHolder;
import app.util4.ToastUtils;
import bridge.ImDataListener;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the member and department picker (GroupSelectMemberActivity). It loads through
 * ContactSelectPresenter and DepartmentListPresenter and hands the rows to the screen's
 * ImDataListener: recent contacts to onUserList, the company groups to onGroupList, one department
 * level to onConversationList, external contacts to onMessageList (onContactListEmpty when there
 * are none), search results to onGroupMembers and the created conversation to onProgress.
 */
public class GroupSelectPresenter extends WeakHolder<Object> implements HttpListener<Object> {
    /**
     * These constants route each reply in onResult, so they must stay distinct.
     */
    private static final int TYPE_RECENT = 1;
    /** ContactSelectPresenter flattens the organisation tree into rows for type 3. */
    private static final int TYPE_ORGANIZATION = 3;
    private static final int TYPE_DEPARTMENT = 4;
    private static final int TYPE_OUT_CONTACTS = 5;
    private static final int TYPE_SEARCH = 6;
    private static final int TYPE_CREATE_CHAT = 7;

    private final Context context;
    private final ImDataListener listener;
    private final ContactSelectPresenter contactRequest;
    private final DepartmentListPresenter departmentRequest;
    /**
     * Holds the key of the latest search call; it is passed along with whichever search result
     * arrives next.
     */
    private String searchKey;
    /**
     * This field and departmentId are kept for the select-all row built when the department reply
     * arrives.
     */
    private String departmentCompanyId;
    private String departmentId;

    public GroupSelectPresenter(Context context, ImDataListener listener, CompositeDisposable disposables) {
        this.context = context;
        this.listener = listener;
        contactRequest = new ContactSelectPresenter(context, this);
        // Both helpers share the caller's CompositeDisposable, so disposing it cancels requests
        // from either one.
        contactRequest.setDisposables(disposables);
        departmentRequest = new DepartmentListPresenter(context, this);
        departmentRequest.setDisposables(disposables);
    }

    public void loadRecentContacts(boolean noHasExt, boolean showLoading, int deptType) {
        contactRequest.loadDepartmentTree(TYPE_RECENT, noHasExt, showLoading, deptType);
    }

    public void loadOrganization(String companyId, int deptType, boolean showLoading) {
        contactRequest.loadUserDepartments(companyId, TYPE_ORGANIZATION, deptType, showLoading);
    }

    public void loadDepartment(boolean needIdentifier, String companyId, String departmentId) {
        departmentCompanyId = companyId;
        this.departmentId = departmentId;
        departmentRequest.loadDepartments(needIdentifier, TYPE_DEPARTMENT, companyId, departmentId);
    }

    public void loadOutContacts(int page, String companyId, String contactType, boolean showLoading) {
        // Only page, companyId, contactType and showLoading vary here; the other arguments are
        // fixed.
        contactRequest.searchPersons(TYPE_OUT_CONTACTS, 0, companyId, contactType, page, -1, showLoading, null);
    }

    public void search(boolean noHasExt, int data, String key, boolean showLoading, String companyId) {
        searchKey = key;
        contactRequest.searchUsersAndExts(TYPE_SEARCH, data, key, noHasExt, showLoading);
    }

    /**
     * The reply comes back as a Pair and is handed to onProgress.
     */
    public void createChat(boolean createChatGroup, List<Object> selected) {
        contactRequest.loadSelectedUsers(TYPE_CREATE_CHAT, createChatGroup, selected);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(int requestType, Object response) {
        // A request type not listed here is ignored, and no listener method is called.
        switch (requestType) {
            case TYPE_RECENT:
                // The reply is cast unchecked, so the helper must deliver a List for this type and
                // for the search type.
                listener.onUserList((List<Object>) response);
                break;
            case TYPE_ORGANIZATION:
                listener.onGroupList((List<Object>) response);
                break;
            case TYPE_DEPARTMENT:
                listener.onConversationList(departmentRows((OneLevelDepartmentBean) response));
                break;
            // If the reply is not a ListBaseBean, or its records are null or empty, the screen
            // gets onContactListEmpty. For example, three records become three rows for
            // onMessageList.
            case TYPE_OUT_CONTACTS: {
                List<Object> rows = new ArrayList<>();
                if (response instanceof ListBaseBean && ((ListBaseBean) response).getRecords() != null) {
                    rows.addAll(((ListBaseBean) response).getRecords());
                }
                if (rows.isEmpty()) {
                    listener.onContactListEmpty();
                } else {
                    listener.onMessageList(rows);
                }
                break;
            }
            case TYPE_SEARCH:
                listener.onGroupMembers(searchKey, (List<Object>) response);
                break;
            case TYPE_CREATE_CHAT:
                listener.onProgress((Pair<String, Integer>) response);
                break;
        }
    }

    /**
     * One department level as rows: its sub-departments, then, when it has people, the
     * select-all row followed by the people (the screen's select-all logic reads the people
     * below that row).
     */
    private List<Object> departmentRows(OneLevelDepartmentBean bean) {
        // For example, 2 departments and 3 users give 6 rows: the departments, select-all, then
        // the users. With no users there are 2 rows and no select-all.
        List<Object> rows = new ArrayList<>();
        if (bean == null) {
            // A null reply still reaches onConversationList, as an empty list.
            return rows;
        }
        if (bean.departments != null) {
            rows.addAll(bean.departments);
        }
        if (bean.users != null && !bean.users.isEmpty()) {
            rows.add(new OrgItem("全选", departmentCompanyId, departmentId));
            rows.addAll(bean.users);
        }
        return rows;
    }

    @Override
    public void onError(int requestType, int retCode, String errorMsg) {
        // No listener method is called on error, whatever the request type.
        ToastUtils.showShortToast(context, errorMsg);
    }
}
