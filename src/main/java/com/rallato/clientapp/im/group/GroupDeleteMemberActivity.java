/*
 * Lets the user pick members of a group and submit them for removal, then closes with a result the
 * caller reads. The member list comes from the static otherUserBeanList, which the launching
 * screen fills. initView copies it into datas, leaving out placeholder items and the owner, and
 * initData then builds the main list, sticky headers, index bar and search list on top of those
 * views and data. Each tap toggles a member in entitiesList, which drives the finish button label
 * and the selected-items header fragment. Search text arrives from that fragment through
 * WeakActivityCallback and filters datas into searchList.
 */
package com.rallato.clientapp.im.group;

import app.config.LoginProvider;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.group.adapter.GroupDeleteMemberAdapter;
import com.rallato.clientapp.im.group.presenter.GroupApi;
import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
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
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseSelectAndSearchHeadFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.route.RouteBuilder;

import app.util4.ToastUtils;
import app.util4.ClickGuard;

import net.ApiException;

public class GroupDeleteMemberActivity extends BaseWhiteStatusActivity {
    //群成员
    public static List<OtherUserBean> otherUserBeanList = new ArrayList<>();

    RecyclerView mRecyclerView;

    //搜索部分
    View llSearchContent;
    RecyclerView rvSearchResult;
    EmptyCombinationView evEmptySearch;

    TemplateTitleView templateTitleView;
    IndexBar indexBar;
    TextView tvSideBarHint;

    private String groupId;
    /**
     * Members shown in the main list, filled in initView; the same list object backs mAdapter,
     * SuspensionDecoration and IndexBar, so all three see the same entries.
     */
    private List<OtherUserBean> datas = new ArrayList<>();
    private GroupDeleteMemberAdapter mAdapter;

    /**
     * Members currently picked for removal, in tap order; its size drives the finish button and
     * its contents are sent to kickOutMembers.
     */
    private ArrayList<OtherUserBean> entitiesList = new ArrayList<>();

    /**
     * Subset of datas matching the current search key, rebuilt on each non-empty search; its
     * entries are the same objects as in datas, so a selection made here also shows in the main
     * list.
     */
    private ArrayList<OtherUserBean> searchList = new ArrayList<>();
    private SuspensionDecoration mDecoration;
    /**
     * Read from the "group_flag" extra, -1 when absent; passed to both adapters' setup and to
     * kickOutMembers.
     */
    private int groupFlag;
    private GroupDeleteMemberAdapter allFilterAdapter;
    /**
     * 当前搜索内容
     */
    private String searchContent;

    BaseSelectAndSearchHeadFragment selectAndSearchFragment;
    private List<QUserIdPart> userIds = new ArrayList<>();

    // 搜索无结果时显示的空视图数据
    private EmptyData searchEmptyData;

    @Override
    public void initData() {
        super.initData();
        // The title text is replaced with a per-keyword message in onSearch each time a search
        // runs.
        searchEmptyData = new EmptyData(0, getString(R.string.empty_search_no_data), null,
                null, null, Integer.valueOf(R.dimen.common_126), null, null);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new GroupDeleteMemberAdapter(this, datas);
        mAdapter.setPosition(groupFlag);
        mRecyclerView.setAdapter(mAdapter);
        //用于吸顶悬浮用的
        mDecoration = new SuspensionDecoration(this, datas);
        //如果add两个，那么按照先后顺序，依次渲染。
        mDecoration.setHeaderHeight(getResources().getDimensionPixelOffset(R.dimen.common_30));
        mRecyclerView.addItemDecoration(mDecoration);
        indexBar.setHintTextView(tvSideBarHint)//设置悬浮框
                .setNeedRealIndex(true)//显示指示器
                .setRecyclerView(mRecyclerView)//与recyclerView联动
                .setLayoutManager(manager);
        // The index bar takes the same datas list that initView already filled, so initView must
        // run before this method.
        indexBar.setSourceData(datas).invalidate();

        allFilterAdapter = new GroupDeleteMemberAdapter(this, searchList);
        rvSearchResult.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvSearchResult.setAdapter(allFilterAdapter);
        evEmptySearch.setEmptyData(searchEmptyData);
        // entitiesList is still empty here, so the finish button starts disabled with its plain
        // label.
        updateFinishStatus(entitiesList.size());
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setClickListener((view, position) -> onMemberItemClick(view, position));

        llSearchContent.setOnClickListener(v -> onSearchContentClick(v));

        allFilterAdapter.setClickListener(((view, position) -> onSearchResultClick(view, position)));

        templateTitleView.setMoreTextAction(v -> {
            // A click within 800 ms of the previous one is only tracked and otherwise ignored.
            if (ClickGuard.INSTANCE.isWithinInterval(800)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // With nothing selected the button just closes the screen without a request.
            if (entitiesList != null && entitiesList.size() > 0) {
                getCompositeDisposable().add(GroupApi.Companion.kickOutMembers(groupFlag, groupId, entitiesList)
                        .subscribe(success -> {
                            // The two lists are parallel: index i in each belongs to the same
                            // removed member, e.g. picking A then B gives [idA, idB] and
                            // [companyA, companyB].
                            final ArrayList<String> identifierList = new ArrayList<>();
                            final ArrayList<String> companyIdList = new ArrayList<>();
                            for (int i = 0; i < entitiesList.size(); i++) {
                                identifierList.add(entitiesList.get(i).getIdentifier());
                                companyIdList.add(entitiesList.get(i).getCompanyId());
                            }
                            final Intent intent = new Intent();
                            intent.putExtra("delete_member_list", identifierList);
                            intent.putExtra("delete_member_company_list_extgroup", companyIdList);
                            // Result code 1001 with both lists as extras tells the caller which
                            // members were removed.
                            setResult(1001, intent);
                            ToastUtils.showShortToast(this, getString(R.string.del_members_success_str));
                            finish();
                        }, throwable -> {
                            // Only an ApiException shows the failure toast; any other error is
                            // passed to ExceptionHandler.toApiException and no toast is shown
                            // here.
                            if (throwable != null) {
                                if (throwable instanceof ApiException) {
                                    ToastUtils.showShortToast(this, getString(R.string.del_members_failed_str));
                                } else {
                                    ExceptionHandler.toApiException(throwable);
                                }
                            }
                        }));
            } else {
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void initView(View view) {
        templateTitleView = (TemplateTitleView) findViewById(R.id.top_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_member_recycler_view);
        llSearchContent = findViewById(R.id.illSearchContent);
        rvSearchResult = (RecyclerView) findViewById(R.id.rvSearchResult);
        evEmptySearch = (EmptyCombinationView) findViewById(R.id.evEmptySearch);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        tvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        groupId = getIntent().getStringExtra("the_group_id");
        groupFlag = getIntent().getIntExtra("group_flag", -1);
        templateTitleView.styleMoreTextAsButton();
        templateTitleView.hideBackImg();
        templateTitleView.adjustBackTextMargin();
        templateTitleView.getTvBack().setTextColor(getResources().getColor(R.color.common_575757));
        templateTitleView.setBackTextContext(getResources().getString(R.string.cancel));
        final String ownerId = getIntent().getStringExtra("the_owner_id");
        //把fragment加进去
        selectAndSearchFragment = (BaseSelectAndSearchHeadFragment) new RouteBuilder("qzd://app/org/getSelectAndSearchHeadFragment").navigate().target;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rlSelectAndSearch, selectAndSearchFragment)
                .runOnCommit(() -> {
                    selectAndSearchFragment.setUserVisibleHint(true);
                    if (selectAndSearchFragment != null) {
                        selectAndSearchFragment.showSelects(entitiesList);
                        // 设置回调，方便fragment里面和activity的沟通交互。
                        selectAndSearchFragment.setListener(new WeakActivityCallback(this));
                    }
                })
                .commitAllowingStateLoss();

        // Copies members into datas, skipping null entries, the "add_member" and "delete_member"
        // placeholder items and the member whose identifier equals ownerId, so the owner cannot be
        // picked. Every copied member's selection is reset to false.
        if (otherUserBeanList != null && otherUserBeanList.size() > 0) {
            final List<OtherUserBean> existedCvsMembers = otherUserBeanList;
            final LoginProvider userParts = LoginProvider.LoginProviderHelper.getProvider();
            final String myId = userParts.getCompanyId();
            final String creatorId = QUserIdPart.mapMemberParamMemberIdInfo(ownerId).getUserId();
            final String creatorCompanyId = QUserIdPart.mapMemberParamMemberIdInfo(ownerId).getCompanyId();
            for (OtherUserBean fakeEntity : existedCvsMembers) {
                if (fakeEntity != null && !TextUtils.equals(fakeEntity.getIdentifier(), "add_member")
                        && !TextUtils.equals(fakeEntity.getIdentifier(), "delete_member")
                        && !TextUtils.equals(fakeEntity.getIdentifier(), ownerId)) {
                    fakeEntity.setSelect(false);
                    datas.add(fakeEntity);
                }
            }
        }
    }

    /**
     * 用户名或显示名包含搜索关键字时匹配
     */
    private boolean filter(String searchKey, OtherUserBean itemEntity) {
        // Case-sensitive substring match on username or showName, a null field being skipped; e.g.
        // key "an" matches showName "Jane" but not "ANNA".
        if ((itemEntity.username != null && itemEntity.username.contains(searchKey))
                || (itemEntity.showName != null && itemEntity.showName.contains(searchKey))) {
            return true;
        } else {
            return false;
        }
    }

    // 重置搜索结果的界面
    private void resetUISearchExit() {
        // Closes the search overlay, shows the index bar again, empties the search adapter's items
        // and asks the header fragment to reload its selection.
        llSearchContent.setVisibility(View.GONE);
        indexBar.setVisibility(View.VISIBLE);
        allFilterAdapter.items.clear();
        allFilterAdapter.notifyDataSetChanged();

        if (selectAndSearchFragment != null) {
            selectAndSearchFragment.loadSelects();
        }
    }

    /**
     * 更新完成按钮的状态
     */
    private void updateFinishStatus(int size) {
        // E.g. size 3 enables the button and formats the count 3 into its label; size 0 disables
        // it.
        if (size == 0) {
            templateTitleView.getMoreTextView().setEnabled(false);
            templateTitleView.getMoreTextView().setText(R.string.im_finish_btn);
        } else {
            templateTitleView.getMoreTextView().setEnabled(true);
            templateTitleView.getMoreTextView().setText(String.format(getString(R.string.del_members_finish_num), size));
        }
    }

    /**
     * 根据搜索结果是否为空，切换空视图和结果列表的显示
     */
    public void updateEmptyViewStatus(EmptyCombinationView empty, List<OtherUserBean> searchResultList, View recyclerView) {
        // The empty view shows only for a non-null empty list; a null list shows the result list.
        // The index bar is hidden in both cases while searching.
        final boolean isShowEmptyView = searchResultList != null && searchResultList.size() == 0;
        empty.setVisibility(isShowEmptyView ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isShowEmptyView ? View.GONE : View.VISIBLE);
        indexBar.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void onSearchContentClick(View v) {
        resetUISearchExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void onMemberItemClick(View v, int position) {
        processSelectItem(datas, position);
        mAdapter.notifyDataSetChanged();
    }

    private void onSearchResultClick(View v, int position) {
        // Selecting a search hit also closes the search and refreshes the main list, since both
        // lists hold the same member objects.
        processSelectItem(searchList, position);
        resetUISearchExit();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 处理选择条目，或者说是点击条目的正常选择/不选择
     */
    private OtherUserBean processSelectItem(List<OtherUserBean> src, int position) {
        // If the member is already selected it is taken out of entitiesList, otherwise it is
        // appended; the flag is flipped afterwards, then the button and header are refreshed from
        // the new list.
        final OtherUserBean otherUserBean = src.get(position);
        if (otherUserBean.isSelect) {
            removeSelectedTmp(otherUserBean);
        } else {
            entitiesList.add(otherUserBean);
        }
        // 切换选择状态
        otherUserBean.setSelect(!otherUserBean.isSelect());

        updateFinishStatus(entitiesList.size());
        if (selectAndSearchFragment != null) {
            selectAndSearchFragment.showSelects(entitiesList);
        }
        return otherUserBean;
    }

    /**
     * 搜索框输入事件
     */
    private void onSearch(String searchKey) {
        // An empty key closes the search; any other key filters the whole of datas, not the
        // previous results.
        if (!searchKey.isEmpty()) {
            llSearchContent.setVisibility(View.VISIBLE);
            searchContent = searchKey;
            //在整个人员中过滤
            searchList.clear();
            for (OtherUserBean itemEntity : datas) {
                if (filter(searchKey, itemEntity)) {
                    searchList.add(itemEntity);
                }
            }

            allFilterAdapter.setKeyword(searchKey);
            searchEmptyData.setTitleText(String.format(getString(R.string.empty_search_no_data_person), searchKey));
            evEmptySearch.setEmptyData(searchEmptyData);
            updateEmptyViewStatus(evEmptySearch, searchList, rvSearchResult);
        } else {
            resetUISearchExit();
        }
    }

    /**
     * 顶部选择框变为可见时的回调，目前不做处理
     */
    private void onActivityCreated() {
    }

    private void removeSelectedTmp(OtherUserBean touchedIt) {
        // Matches by hashCode and removes only the first match; when nothing matches the list is
        // left unchanged.
        final int size = entitiesList.size();
        int hitTouchPosition = -1;
        for (int i = 0; i < size; i++) {
            if (touchedIt.hashCode() == entitiesList.get(i).hashCode()) {
                hitTouchPosition = i;
                break;
            }
        }
        if (hitTouchPosition != -1) {
            entitiesList.remove(hitTouchPosition);
        }
    }

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_delete_group_member;
    }

    @Override
    protected void onDestroy() {
        // Clearing the static list means a later launch starts with no members unless the caller
        // fills it again.
        if (otherUserBeanList != null) {
            otherUserBeanList.clear();
        }
        super.onDestroy();
    }

    /**
     * Fragment 和 Activity 之间交互的弱引用回调。
     */
    class WeakActivityCallback implements BaseSelectAndSearchHeadFragment.SelectAndSearchListener {
        /**
         * The fragment's listener holds the activity only weakly; each callback does nothing once
         * the activity has been collected.
         */
        private WeakReference<GroupDeleteMemberActivity> hitUnitWeak;

        public WeakActivityCallback(GroupDeleteMemberActivity groupAt) {
            hitUnitWeak = new WeakReference<>(groupAt);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            final GroupDeleteMemberActivity activity = hitUnitWeak.get();
            if (activity != null && visible) {
                activity.onActivityCreated();
            }
        }

        @Override
        public void onSelected(Object touchedIt) {
            final GroupDeleteMemberActivity activity = hitUnitWeak.get();
            if (activity != null) {
                activity.onHeadItemSelected(touchedIt);
            }

        }

        @Override
        public void onSearch(String search) {
            final GroupDeleteMemberActivity activity = hitUnitWeak.get();
            if (activity != null) {
                activity.onSearchTextChanged(search);
            }
        }
    }

    private void onHeadItemSelected(Object touchedIt) {
        // Items of other types are ignored; for a member, the isSelect flag is flipped, both lists
        // are redrawn and the button is refreshed from the current entitiesList size.
        if (touchedIt instanceof OtherUserBean) {
            final OtherUserBean itemEntity = (OtherUserBean) touchedIt;
            itemEntity.isSelect = !itemEntity.isSelect;
            allFilterAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
            updateFinishStatus(entitiesList.size());
        }
    }

    private void onSearchTextChanged(String search) {
        onSearch(search);
    }
}
