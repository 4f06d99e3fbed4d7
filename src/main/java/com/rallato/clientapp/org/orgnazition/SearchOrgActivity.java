/*
 * Searches a company's members by keyword and shows matches in a paged list, in one of two modes
 * set by the "optional" intent extra. In selection mode a tap toggles a user into a horizontal
 * strip of chosen users, capped at canAllotNum, and tapping a chip in the strip removes it again.
 * Otherwise a tap returns the user as the result (fromType 1) or opens that user's detail page.
 * Each text change resets pageIndex to 1 and calls the presenter, which answers through
 * onUserListLoaded or onUserListRefreshed. Both callbacks replace the list on page 1 and append on
 * later pages, while onLoadMore advances pageIndex up to totalPages.
 */
package com.rallato.clientapp.org.orgnazition;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.orgnazition.adpter.MySelectContactAdapter;
import com.rallato.clientapp.org.orgnazition.adpter.RecyclerChatAdapter;
import com.rallato.clientapp.widget.activitys.OldBaseBlackStatusActivity;
import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.bean.ListBaseBean;
import com.rallato.library.views.SearchTitleView;
import com.rallato.vendor.commonui.emptyview.bean.EmptyData;
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.contact.userlist.UserListView;

import app.util4.JsonUtils;
import app.util4.KeyboardUtils;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import app.quadefen.GroupPresenter;

import callback.ItemClickListener;
import listener.SelectListener;

import view3.BaseView;

import app.label3.ListLayoutUtil;

import org.fendarel.OrgNavigator;

import app.config.LoginProvider;

import registry.KeyRegistry;

/**
 * 搜人页
 */
public class SearchOrgActivity extends OldBaseBlackStatusActivity<GroupPresenter> implements UserListView, BaseView, OnLoadMoreListener {

    SearchTitleView searchTitleView;
    EmptyCombinationView emptyView;
    RecyclerView companyStructureRv;
    RecyclerView selectContactRv;
    TextView selectButton;
    RelativeLayout selectLayout;
    SmartRefreshLayout refreshLayout;

    private RecyclerChatAdapter chatAdapter;

    /**
     * A value of 1 hands the tapped user back through setResult(1001) and closes the page; any
     * other value opens the user's detail page instead.
     */
    private int fromType;
    private String currentDepartId;
    private String companyId;

    /**
     * Page count from the last response. It starts at 0, so onLoadMore requests nothing until a
     * first response has set it.
     */
    private int totalPages;

    private String searchKeyword;
    private boolean isOptional;

    private MySelectContactAdapter selectContactAdapter;
    /**
     * Passed as is to presenter.createGroup in the normal (non-selection) search.
     */
    private List<String> noSelectedUserIdList;


    /**
     * Backing list of chatAdapter. It is changed in place and then followed by
     * notifyDataSetChanged, so the adapter always sees the same instance.
     */
    private List<UserInfoModel> userList = new ArrayList<>();
    /**
     * Backing list of selectContactAdapter. Membership is tested with contains/remove, so
     * UserInfoModel equality decides whether a user from a fresh page counts as already chosen.
     */
    private List<UserInfoModel> selectedUserList = new ArrayList<>();

    private List<String> preselectedIds = new ArrayList<>();

    /**
     * Registered in initView and unregistered in onDestroy, so the registration lasts as long as
     * the page.
     */
    private String allotDegreeKey = "Allot_Degree_Key";

    /**
     * Upper bound on selectedUserList size. It defaults to 0 when the extra is absent, and then
     * toggleSelection accepts no user.
     */
    private int canAllotNum;
    private String orderCode;
    private SelectListener clickListener = (view, position) -> onItemClick(view, position);

    /**
     * Sends the query only when companyId is non-empty; otherwise it shows a toast and requests
     * nothing.
     */
    private void searchInCompany(String searchKeyword, int pageIndex, String orderCode) {
        if (companyId.length() > 0) {
            presenter.queryGroup(searchKeyword, companyId, pageIndex, orderCode);
        } else {
            ToastUtils.showShortToastIfNotEmpty(this, "公司ID不能为空");
        }
    }

    /**
     * Depends on isOptional, so it must run after initView has read the intent extras. Only
     * selection mode builds the strip adapter, and the main list gets clickListener (toggle) there
     * but itemListener (open or return) otherwise.
     */
    private void initRecyclerViews() {
        companyStructureRv.setLayoutManager(ListLayoutUtil.createLayoutManager(this, RecyclerView.VERTICAL));
        if (isOptional) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnLoadMoreListener(this);

            chatAdapter = new RecyclerChatAdapter<>(this, userList, clickListener);
            selectContactRv.setLayoutManager(ListLayoutUtil.createLayoutManager(this, RecyclerView.HORIZONTAL));
            selectContactAdapter = new MySelectContactAdapter(this, selectedUserList);
            selectContactRv.setAdapter(selectContactAdapter);
            selectContactAdapter.setListener((selectContactView, selectContactPosition) -> onSelectContactClick(selectContactView, selectContactPosition));
            updateSelectButton();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnLoadMoreListener(this);

            chatAdapter = new RecyclerChatAdapter<>(this, userList, itemListener);
        }
        companyStructureRv.setAdapter(chatAdapter);
    }

    private void showEmptyView() {
        EmptyData emptyData = new EmptyData();
        emptyData.setTitleText(getString(R.string.state_view_no_date));
        emptyData.setStateMarginTop(R.dimen.common_16);
        emptyView.setEmptyData(emptyData);
    }

    private void onSelectContactClick(View selectContactView, int selectContactPosition) {
        removeSelected(selectContactPosition);
    }

    private void onItemClick(View view, int position) {
        toggleSelection(position);
    }

    private void updateSelectButton() {
        // For example, with 2 users chosen and canAllotNum 5, the format string receives "2" and
        // "5". The button is enabled only while at least one user is chosen.
        String selectText = String.format(getResources().getString(R.string.common_allocated), selectedUserList.size() + "", canAllotNum + "");
        selectButton.setText(selectText);
        if (selectedUserList.size() > 0) {
            selectButton.setEnabled(true);
        } else {
            selectButton.setEnabled(false);
        }
    }

    /**
     * The position indexes the strip (selectedUserList), not userList. The select flag is
     * therefore cleared on every equal item in userList, so the main list unchecks that user too.
     */
    private void removeSelected(int position) {
        UserInfoModel uncheckedUser = selectedUserList.get(position);
        for (UserInfoModel item : userList) {
            if (item.equals(uncheckedUser)) {
                item.setSelect(false);
            }
        }
        selectedUserList.remove(position);
        chatAdapter.notifyDataSetChanged();
        selectContactAdapter.notifyDataSetChanged();
        updateSelectButton();
    }


    /**
     * 清空搜索数据 恢复初始状态
     */
    private void clearSearch() {
        // Resets only the list and the empty view; pageIndex and totalPages keep their values
        // until the next text change sets pageIndex back to 1.
        userList.clear();
        chatAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.INVISIBLE);
        KeyboardUtils.showKeyboardDelayed(searchTitleView.getEditTextView());
    }

    private void searchRemote(String searchKeyword) {
        if (companyId.length() > 0) {
            // Uses the pageIndex field rather than a parameter, so the page sent is whatever
            // onLoadMore or the text watcher last set.
            presenter.createGroup(pageIndex, searchKeyword, companyId, noSelectedUserIdList);
        } else {
            ToastUtils.showShortToastIfNotEmpty(this, "公司ID不能为空");
        }
    }

    /**
     * Page numbers are 1-based; onRequestFailed keeps the value at 1 or above.
     */
    private int pageIndex = 1;

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // 上拉加载更多
        if (pageIndex < totalPages) {
            pageIndex++;
        } else {
            refreshLayout.finishLoadMore();
            return;
        }
        doSearch();
    }

    private void doSearch() {
        // Re-reads the input box on every call, so load-more pages use the current text. Blank
        // text sends no request.
        searchKeyword = searchTitleView.getInputText();
        if (!StringHelper.isBlank(searchKeyword)) {
            // 根据搜索关键词进行搜人。
            if (isOptional) {
                //组织分配内查询
                searchInCompany(searchKeyword, pageIndex, orderCode);
            } else {
                searchRemote(searchKeyword);
            }
        }
    }

    private ItemClickListener itemListener = new ItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Guards against a tap arriving while the list has just been cleared.
            if (!StringHelper.isListEmpty(userList)) {
                UserInfoModel userItem = userList.get(position);
                if (fromType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", userItem);
                    // The chosen user travels back in the "bean" extra under result code 1001.
                    setResult(1001, intent);
                    finish();
                } else {
                    String organizationAccount = userItem.getIdentifier();
                    if (!StringHelper.isBlank(organizationAccount)) {
                        OrgNavigator.openUserDetail(SearchOrgActivity.this, null, organizationAccount, LoginProvider.LoginProviderHelper.getProvider().getLoginUser().getCompanyId());
                    }
                }
            }
        }
    };

    /**
     * The checks run in a fixed order: an unactivated account (status 1), then an already
     * allocated user, and only then the toggle. For example, with canAllotNum 3 and three users
     * chosen, a fourth tap shows a toast and changes nothing.
     */
    private void toggleSelection(int position) {
        UserInfoModel userItem = userList.get(position);

        if (userItem.getStatus() == 1) {
            ToastUtils.showShortToastIfNotEmpty(this, getResources().getString(R.string.account_not_activated));
            return;
        } else if (userItem.getAllocated()) {
            ToastUtils.showShortToastIfNotEmpty(this, getResources().getString(R.string.degree_allocated));
            return;
        }

        if (selectedUserList.contains(userItem)) {
            selectedUserList.remove(userItem);
            userItem.setSelect(false);
        } else {
            if (selectedUserList.size() < canAllotNum) {
                selectedUserList.add(userItem);
                userItem.setSelect(true);
            } else {
                ToastUtils.showShortToastIfNotEmpty(this, getResources().getString(R.string.degree_all_allocated));
                return;
            }

        }
        // Writes the same object back. Its select flag was already changed in place above.
        userList.set(position, userItem);
        chatAdapter.notifyDataSetChanged();
        selectContactAdapter.notifyDataSetChanged();
        updateSelectButton();
    }

    /**
     * 结束页面并返回指定结果码
     *
     * @param resultCode 结果码
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_org_stucture_search;
    }

    @Override
    protected void initView() {
        userName = LoginProvider.LoginProviderHelper.getProvider().getLoginUser().getUsername();
        searchTitleView = findViewById(R.id.search_layout);
        emptyView = findViewById(R.id.empty_layout);
        companyStructureRv = findViewById(R.id.company_structure_rv);
        selectContactRv = findViewById(R.id.SelectContactRv);
        selectButton = findViewById(R.id.select_btn);
        selectLayout = findViewById(R.id.select_layout);
        refreshLayout = findViewById(R.id.smartRefreshLayout);

        KeyRegistry.Companion.getInstance().register(allotDegreeKey);

        // 从Intent获取传递的参数
        companyId = getIntent().getStringExtra("companyId");
        currentDepartId = getIntent().getStringExtra("currentDepartId");
        fromType = getIntent().getIntExtra("fromType", 0);
        isOptional = getIntent().getBooleanExtra("optional", false);
        noSelectedUserIdList = getIntent().getStringArrayListExtra("noSelectedUserIdList");

        // The bottom bar holding the strip and the button appears only in selection mode.
        selectLayout.setVisibility(isOptional ? View.VISIBLE : View.GONE);
        if (isOptional) {
            //组织分配内搜索
            searchTitleView.setInputHintText(getResources().getString(R.string.common_distribution_degree));
            String allotDegreejson = getIntent().getStringExtra("json");
            canAllotNum = getIntent().getIntExtra("canAllotNum", 0);
            orderCode = getIntent().getStringExtra("orderCode");
            // Gson parses the "json" extra as a list of id strings through a TypeToken, and the
            // result is copied into preselectedIds.
            List<String> preselectedidlist = JsonUtils.Companion.getGson().fromJson(allotDegreejson, new TypeToken<List<String>>() {
            }.getType());
            preselectedIds.addAll(preselectedidlist);
        } else {
            searchTitleView.setInputHintText(getResources().getString(R.string.search_default));
            // The input limit is applied only in the normal search mode.
            ListLayoutUtil.limitInput(searchTitleView.getEditTextView());
        }

        // 初始化适配器和RecyclerView
        initRecyclerViews();
        // 设置空状态视图
        showEmptyView();
    }

    @Override
    protected GroupPresenter createPresenter() {
        return new GroupPresenter(this, this, getCompositeDisposable());
    }


    @Override
    public void loginTimeOut() {
        forceOffline();
    }

    /**
     * Undoes the increment made by onLoadMore so that the same page can be asked for again. For
     * example, a failed first request takes pageIndex to 0, which is lifted back to 1.
     */
    @Override
    public void onRequestFailed(int requestType, int failedType, String message) {
        // 回退页码
        pageIndex--;
        // 确保页码不小于1
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        // 停止加载
        refreshLayout.finishLoadMore();
        // 显示错误提示
        ToastUtils.showShortToastIfNotEmpty(this, message);
    }

    @Override
    public void errorUiDoAction(int type, String s) {
        ToastUtils.showShortToastIfNotEmpty(this, s);
    }

    /**
     * 用于标记已选中的用户。
     *
     * @param list 用户信息列表
     */
    public void markSelectedUsers(List<UserInfoModel> list) {
        // 如果用户列表为null，则直接返回
        if (list == null) {
            return;
        }
        // 遍历列表中的每个用户
        if (selectedUserList.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (selectedUserList.contains(list.get(i))) {
                    list.get(i).setSelect(true);
                } else {
                    list.get(i).setSelect(false);
                }
            }
        } else {
            // 遍历列表中的每个用户，将用户的选中状态设置为false
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(false);
            }
        }
    }

    @Override
    public void onUserListLoaded(ListBaseBean<UserInfoModel> bean) {
        // Ignores responses that arrive after the page has started closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 停止刷新
        refreshLayout.finishLoadMore();

        // Page 1 replaces the old results; later pages append to them.
        if (pageIndex == 1) {
            // 清空原有数据
            userList.clear();
        }

        // 检查返回的数据是否为空
        if (bean != null) {
            // 获取用户列表
            List<UserInfoModel> records = bean.getRecords();
            if (!StringHelper.isListEmpty(records)) {
                // Only this callback restores selection flags, because it is the one used together
                // with the selection strip; each record also gets view type 551 before being
                // shown.
                markSelectedUsers(records);
                for (UserInfoModel user : records) {
                    user.setItemViewType(551);
                }
                userList.addAll(records);
                chatAdapter.notifyDataSetChanged();
            }
        }
        // 获取分页信息
        if (bean != null) {
            totalPages = bean.getPages();
        }
        // 设置是否允许继续加载
        refreshLayout.setEnableLoadMore(pageIndex < totalPages);
        // 检查用户列表是否为空
        updateEmptyVisibility(userList.isEmpty());
    }

    @Override
    public void onUserListRefreshed(ListBaseBean<UserInfoModel> bean) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 停止刷新
        refreshLayout.finishLoadMore();

        if (pageIndex == 1) {
            // 清空原有数据
            userList.clear();
        }

        // 检查返回的数据是否为空
        if (bean != null) {
            // 获取用户列表
            List<UserInfoModel> records = bean.getRecords();
            // Unlike onUserListLoaded, this path leaves selection flags as they are and passes the
            // keyword to the adapter before refreshing.
            if (!StringHelper.isListEmpty(records)) {
                for (UserInfoModel user : records) {
                    user.setItemViewType(551);
                }
                userList.addAll(records);
                chatAdapter.setKeyword(searchKeyword);
                chatAdapter.notifyDataSetChanged();
            }
        }
        // 获取分页信息
        if (bean != null) {
            totalPages = bean.getPages();
        }
        // 设置是否允许继续加载
        refreshLayout.setEnableLoadMore(pageIndex < totalPages);
        // 检查用户列表是否为空
        updateEmptyVisibility(userList.isEmpty());
    }

    /**
     * 更新RecyclerView和emptyView的可见性
     *
     * @param isEmpty 是否为空列表
     */
    private void updateEmptyVisibility(boolean isEmpty) {
        companyStructureRv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化监听事件
     */
    @Override
    public void initListener() {
        // 搜索框监听
        searchTitleView.setTextChangedListener(new SearchTitleView.SearchTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 搜索框内容改变时的回调监听实现
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text restarts the search from page 1; clearing the text resets the
                // list.
                if (searchTitleView.getInputText().length() > 0) {
                    pageIndex = 1;
                    doSearch();
                } else {
                    clearSearch();
                }
            }
        });

        // 搜索框监听
        searchTitleView.setSearchListener(new SearchTitleView.SearchListener() {

            @Override
            public void onInputClick() {
                KeyboardUtils.showKeyboardDelayed(searchTitleView.getEditTextView());
            }

            @Override
            public void onCleanClick() {
                clearSearch();
            }

            @Override
            public void onCancelClick() {
                // Cancel closes the page with RESULT_CANCELED, the same as the back key.
                finishWithResult(Activity.RESULT_CANCELED);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, which matches the register call in initView.
        KeyRegistry.Companion.getInstance().unregister(allotDegreeKey);
        super.onDestroy();
    }
}
