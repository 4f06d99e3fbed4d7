/*
 * Shows one group's members as a searchable, letter-indexed list and hands the chosen members back
 * to the caller as AtBean results. Group info is read from the local store using the
 * "the_group_id" extra. If it has no owner id, it is fetched from the server before the members
 * are fetched. Loaded members, minus the entry matching the login provider's device id, are kept
 * in allMembers. refreshMembers rebuilds the on-screen list from allMembers or from a search
 * result. A single tap returns one "atBean", while select mode, switched from the title bar,
 * collects several and returns them as "atBeans".
 */
package com.rallato.clientapp.im.group;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import api.QimSdk;

import app.im.util.ChatInfoKt;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.group.adapter.ShowGroupMembersAdapter;
import com.rallato.clientapp.im.group.bean.AtBean;
import com.rallato.clientapp.im.group.presenter.GroupApi;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.http.ExceptionHandler;
import com.rallato.library.sidebar.IndexBar.widget.IndexBar;
import com.rallato.library.sidebar.suspension.SuspensionDecoration;
import com.rallato.library.views.WrapContentLinearLayoutManager;
import com.rallato.vendor.commonui.emptyview.bean.EmptyData;
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import app.config.LoginProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.ItemClickListener;
import listener.SelectListener;

import app.net3.ApiException;

import app.label3.ListLayoutUtil;

import app.util4.KeyboardUtils;
import app.util4.SoftKeyboardObserver;
import app.util4.StringHelper;
import app.util4.ToastUtils;

/**
 * 群组成员界面
 */
public class GroupMembersActivity extends BaseWhiteStatusActivity implements ItemClickListener, SelectListener {

    TemplateTitleView titleView;
    RecyclerView recyclerView;
    IndexBar indexBar;
    TextView sideBarHint;
    ClearEditText searchEdit;
    EmptyCombinationView emptyLayout;

    private SuspensionDecoration suspensionDecoration;
    private ShowGroupMembersAdapter adapter;

    private LoginProvider imService;
    private QGroupInfo groupInfo;
    /**
     * The list on screen. The same instance is given to the adapter and the sticky-header
     * decoration in setupRecyclerView, so it is only cleared and refilled, never reassigned.
     * Outside select mode and search it also holds a synthetic "all" row at index 0.
     */
    private List<OtherUserBean> members = new ArrayList<>();

    /**
     * Controls four things: whether rows are editable in the adapter, whether the "all" row is
     * added, what the back and more buttons do, and the more button's look.
     */
    private AtomicBoolean selectMode = new AtomicBoolean(false); // 是否为选择模式


    /**
     * 已选List
     */
    private List<OtherUserBean> selectedMembers = new ArrayList<>();

    /**
     * Full member list as loaded, without the current user. Search filters from it and clearing
     * the search restores from it. onMembersLoaded appends to it and never clears it.
     */
    private List<OtherUserBean> allMembers = new ArrayList<>();  // 群成员List

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_show_group_members;
    }

    @Override
    public void initView(View view) {
        titleView = findViewById(R.id.top_title);
        recyclerView = findViewById(R.id.group_member_recycler_view);
        indexBar = findViewById(R.id.indexBar);
        sideBarHint = findViewById(R.id.tvSideBarHint);
        searchEdit = findViewById(R.id.search_et);
        emptyLayout = findViewById(R.id.empty_layout);
        setupRecyclerView();
        setupTitleBar();
    }

    @Override
    public void initListener() {
        super.initListener();
        titleView.setBackListener(view -> {
            onBackClick(view);
        });
        titleView.setMoreTextAction(view -> {
            onMoreClick(view);
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringHelper.isBlank(editable.toString())) {
                    refreshMembers(allMembers,false);
                } else {
                    applySearch(editable.toString());
                }
            }
        });
        // The clear button also restores the full list. The lambda returns Unit because the
        // listener is a Kotlin function type.
        searchEdit.setOnClickCleanBtnLisener(() -> {
            onSearchCleared();
            return kotlin.Unit.INSTANCE;
        });
        SoftKeyboardObserver.observe(this,new SoftKeyboardObserver.KeyboardListener(){
            @Override
            public void onKeyboardShown(int height) {
                searchEdit.setCursorVisible(false);
            }
            @Override
            public void onKeyboardHidden(int height) {
                searchEdit.setCursorVisible(true);
            }
        });
        // Wires both row callbacks to this activity: a plain tap goes to onItemClick and a
        // checkbox toggle goes to onSelect.
        if (adapter != null) {
            adapter.setClickListener(this);
            adapter.setSelectListener(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        String keyword = getGroupInfo().getGroupId();
        if (TextUtils.isEmpty(getGroupInfo().getOwerId())) { // 群主为空
            fetchGroupInfo(keyword);
        } else { // 群信息的数据存在
            fetchMembers(keyword);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        OtherUserBean bean = members.get(position);
        AtBean atBean = toAtBean(bean);
        if (atBean != null) {
            Intent intent = new Intent();
            intent.putExtra("atBean", atBean);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSelect(View view, int position) {
        OtherUserBean bean = members.get(position);
        boolean select = selectedMembers.contains(bean);
        if (select) {
            selectedMembers.remove(bean);
            bean.setSelect(false);
        } else {
            bean.setSelect(true);
            selectedMembers.add(bean);
        }
        members.set(position, bean);
        adapter.notifyItemChanged(position);
        titleView.setMoreTextEnable(selectedMembers.size() > 0);
        titleView.setMoreTextContext(getString(R.string.im_fraward_finish) + ((selectedMembers.size() > 0) ? "(" + selectedMembers.size() + ")" : ""));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (ListLayoutUtil.isOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboardFromView(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private LoginProvider getImService() {
        // The login provider is looked up once and cached. onMembersLoaded uses its device id to
        // drop the current user.
        if (imService == null) {
            imService = LoginProvider.LoginProviderHelper.getProvider();
        }
        return imService;
    }

    /**
     * 根据群组ID返回群组信息
     */
    private QGroupInfo getGroupInfo() {
        // Lazily read from the local store with the "the_group_id" extra. onGroupInfoLoaded later
        // replaces it with the server copy.
        if (groupInfo == null) {
            String groupId = getIntent().getStringExtra("the_group_id");
            groupInfo = QimSdk.groupManager.getLocalGroupInfo(groupId);
        }
        return groupInfo;
    }

    /**
     * 按关键词筛选成员
     *
     * @param keyword 关键词
     */
    private void applySearch(String keyword) {
        List<OtherUserBean> filterMembers = filterMembers(keyword);
        // An empty result shows the empty view instead of an empty list.
        if (filterMembers.size() > 0) {
            refreshMembers(filterMembers,true);
        } else {
            showEmptySearchResult();
        }
    }

    /**
     * The shown list feeds three consumers: the adapter, the sticky-header decoration and, later
     * through showMemberList, the index bar. The index bar shares the layout manager so it can
     * scroll the list.
     */
    private void setupRecyclerView() {
        // RecyclerView
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ShowGroupMembersAdapter(this, members);
        recyclerView.setAdapter(adapter);
        suspensionDecoration = new SuspensionDecoration(this, members);
        recyclerView.addItemDecoration(suspensionDecoration);
        //使用indexBar
        indexBar.setHintTextView(sideBarHint)
                .setNeedRealIndex(true)
                .setRecyclerView(recyclerView)
                .setLayoutManager(linearLayoutManager);
    }

    /**
     * The back button shows the "cancel" text with no image. The more button starts with the
     * enter-select label and colour. The title ends as the group name.
     */
    private void setupTitleBar() {
        // titleView
        titleView.setTitleText(getString(R.string.group_member));
        titleView.setBackImg(0);
        titleView.setBackTextContext(getString(R.string.cancel));
        titleView.adjustBackTextMargin();
        titleView.setMoreTextContext(getString(R.string.im_fraward_title_right_trs));
        titleView.setMoreTextColor(getResources().getColor(R.color.common_3e59cc));
        titleView.setTitleText(ChatInfoKt.getGroupName(getGroupInfo()));
    }

    /**
     * A null result is ignored. Otherwise the server copy replaces the cached group info, so
     * fetchMembers sends its company id and name.
     */
    private void onGroupInfoLoaded(QGroupInfo groupInfoBean) {
        if (groupInfoBean != null) {
            groupInfo = groupInfoBean;
            titleView.setTitleText(ChatInfoKt.getGroupName(getGroupInfo()));
            fetchMembers(getGroupInfo().getGroupId());
        }
    }

    /**
     * Removes at most one entry, the first whose identifier equals the device id, then appends the
     * rest to allMembers. For example, 10 loaded members including the user leave 9 rows plus
     * "所有人(9)".
     */
    private void onMembersLoaded(List<OtherUserBean> beans) {
        if (beans == null) {
            return;
        }
        for (Iterator<OtherUserBean> iterator = beans.iterator(); iterator.hasNext(); ) {
            OtherUserBean otherUserBean = iterator.next();
            if (otherUserBean.getIdentifier().equals(getImService().getDeviceId())) {
                iterator.remove();
                break;
            }
        }
        allMembers.addAll(beans);
        refreshMembers(beans,false);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        boolean b = selectMode.get();
        if (b) {
            selectMode.set(false);
            selectedMembers.clear();
            updateMoreButton(selectMode.get());
            updateSelectMode(selectMode.get());
        } else {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        boolean b = selectMode.get();
        if (b) { // 已处于选择模式
            confirmSelection();
        } else {
            selectMode.set(true);
            updateMoreButton(selectMode.get());
            updateSelectMode(selectMode.get());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSearchCleared() {
        refreshMembers(allMembers,false);
    }

    /**
     * Does nothing with an empty selection. Each selected member becomes an AtBean, and null
     * conversions are skipped.
     */
    private void confirmSelection() {
        if (selectedMembers.size() <= 0) {
            return;
        }
        Intent intent = new Intent();
        ArrayList<AtBean> atList = new ArrayList<>();
        for (OtherUserBean value : selectedMembers) {
            AtBean atBean = toAtBean(value);
            if (atBean != null) {
                atList.add(atBean);
            }
        }
        intent.putExtra("atBeans", atList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the synthetic mention-everyone row with identifier "all". The count is the number of
     * real members, so 9 members give "所有人(9)". It carries the top flag and the index tag "↑"
     * instead of a letter.
     */
    private OtherUserBean createAllOption(int count) {
        OtherUserBean allOption = new OtherUserBean();
        allOption.setIdentifier("all");
        allOption.setResId(R.mipmap.ic_group_at);
        allOption.setShowName("所有人" + "(" + count + ")");
        allOption.setNickname("所有人" + "(" + count + ")");
        allOption.setTop(true);
        allOption.setBaseIndexTag("↑");
        return allOption;
    }

    /**
     * Removes the synthetic rows by their "all" identifier when entering select mode, so they
     * cannot be selected.
     */
    private void removeAllOption() {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getIdentifier().equals("all")) {
                members.remove(i);
            }
        }
    }


    /**
     * Keeps members whose show name and username, joined by "%%", contain the keyword. The match
     * is case-sensitive. For example, show name "Lee" and username "lw" give "Lee%%lw": "ee"
     * matches, and "elw" does not because of the separator. An empty allMembers gives an empty
     * list.
     */
    private List<OtherUserBean> filterMembers(String keyword) {
        if (allMembers.size() <= 0) {
            return new ArrayList<>();
        }
        List<OtherUserBean> filterList = new ArrayList<>();
        for (OtherUserBean bean : allMembers) {
            String userCompayAndName = bean.getShowName() + "%%" + bean.getUsername();
            if (userCompayAndName.contains(keyword)) {
                filterList.add(bean);
            }
        }
        return filterList;
    }

    /**
     * Hides the list and index bar and shows the empty-search message.
     */
    private void showEmptySearchResult() {
        indexBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setEmptyData(new EmptyData(0, getString(R.string.empty_search_data),
                null, null, null, R.dimen.common_32, null, null));
    }

    /**
     * The index bar is hidden while searching. The index bar and the decoration are handed the
     * list again because its contents were just replaced.
     */
    private void showMemberList(boolean search) {
        int i = search ? View.GONE : View.VISIBLE;
        indexBar.setVisibility(i);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        indexBar.requestLayout();
        indexBar.setSourceData(members)
                .invalidate();
        suspensionDecoration.setData(members);
    }

    /**
     * 将群成员转换为 @ 对象
     *
     * @param bean OtherUserBean
     * @return AtBean
     */
    private AtBean toAtBean(OtherUserBean bean) {
        // The id comes from the identifier and the name from commonRealUserName. The "all" row is
        // named "所有人" without its count.
        if (bean == null) {
            return null;
        }
        AtBean atBean = new AtBean();
        atBean.setId(bean.getIdentifier());
        atBean.setCompanyId(bean.getCompanyId());
        String showName = bean.getShowName();
        String name = bean.commonRealUserName();
        if (bean.getIdentifier().equals("all")) {
            atBean.setName("所有人");
        } else {
            atBean.setName(name);
        }
        return atBean;
    }

    private void handleError(Throwable throwable) {
        // 请求失败
        if (throwable == null) {
            return;
        }
        // API errors show their message as a toast. Any other throwable is handed to
        // ExceptionHandler.toApiException, and no toast is shown here.
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            showToastMessage(apiException.code, apiException.msg);
        } else {
            ExceptionHandler.toApiException(throwable);
        }
    }

    private void showToastMessage(int code, String msg) {
        ToastUtils.showShortToast(this, msg);
    }

    private void fetchGroupInfo(String groupId) {
        // Both requests are added to the composite disposable from getCompositeDisposable.
        getCompositeDisposable().add(GroupApi.Companion.getGroupInfo(groupId)
                .subscribe(this::onGroupInfoLoaded, throwable ->
                        handleError(throwable))
        );
    }

    private void fetchMembers(String groupId) {
        // Needs getGroupInfo to return a group, because its company id and name go with the
        // request. The response is converted by GroupBeanConverter.toOtherUserBeans before
        // onMembersLoaded runs.
        getCompositeDisposable().add(GroupApi.Companion.getAllMembers(groupId, getGroupInfo().getCompanyId(), getGroupInfo().getCompanyName())
                .map(GroupBeanConverter::toOtherUserBeans)
                .subscribe(this::onMembersLoaded,
                        throwable -> handleError(throwable))
        );
    }

    private void refreshMembers(List<OtherUserBean> dataSources,boolean isSearch) {
        // Refills the shared list in place and restores each row's select flag from
        // selectedMembers, so a selection survives a search. The "all" row is added only outside
        // select mode and search, counting dataSources before it is inserted.
        members.clear();
        members.addAll(dataSources);
        for (OtherUserBean bean : members) {
            bean.isSelect = selectedMembers.contains(bean);
        }
        if(!selectMode.get()){ // 非编辑模式
            if(!isSearch){ // 非搜索状态
                members.add(0,createAllOption(dataSources.size()));
            }
        }
        showMemberList(isSearch);
        adapter.setKeyword(searchEdit.getText().toString());
        adapter.setEditable(selectMode.get());
        adapter.notifyDataSetChanged();
    }

    private void updateMoreButton(boolean mode) {
        // Select mode shows the finish label in white on the selector background. Normal mode
        // shows the enter-select label in the title colour with a transparent background.
        int moreText = mode ? R.string.im_fraward_finish : R.string.im_fraward_title_right_trs;
        titleView.setMoreTextContext(getString(moreText));
        // In select mode the finish button starts disabled until onSelect enables it.
        titleView.setMoreTextEnable(!mode);
        int color = getResources().getColor(mode ? R.color.common_white : R.color.common_3e59cc);
        titleView.setMoreTextColor(color);
        int background = mode ? R.drawable.common_selector_3e59cc_ccc : R.color.transparent;
        titleView.setMoreTextBackBg(background);
    }

    private void updateSelectMode(boolean mode) {
        // Leaving select mode clears every row's flag. The "all" row is re-added only when the
        // search box is empty, and its count is the row total before insertion.
        if(mode){ // 编辑模式：移除 "all" 选项
            removeAllOption();
        }else{ // 非编辑模式
            for (OtherUserBean value: members){
                value.setSelect(false);
            }
            // 添加 "all" 选项
            if(searchEdit.getText().length() <= 0){
                members.add(0,createAllOption(members.size()));
            }
        }
        adapter.setKeyword(searchEdit.getText().toString());
        adapter.setEditable(mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * 通过群组ID打开群成员界面
     *
     * @param activity    上下文信息
     * @param the_userId    群聊的ID
     */
    public static void startGroupMembers(Fragment activity , String the_userId, int requestCode) {
        // Started from a fragment for a result, which arrives with requestCode. The id is stored
        // under "the_group_id", the key getGroupInfo reads.
        Intent intent = new Intent();
        intent.setClass(activity.requireActivity(), GroupMembersActivity.class);
        intent.putExtra("the_group_id", the_userId);
        activity.startActivityForResult(intent, requestCode);
    }
}
