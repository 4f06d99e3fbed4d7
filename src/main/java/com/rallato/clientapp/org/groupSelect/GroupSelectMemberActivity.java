/*
 * A contact picker screen that moves the user through stacked panes: recent chats, company groups,
 * a department drill-down with breadcrumb labels, outside-contact tabs, and search results. The
 * presenter loads data and calls back into the ImDataListener methods. Each callback refills one
 * pane's list, reapplies the preset users and the shared selection, and usually makes that pane
 * the only one visible. All panes share the static ChatContact.mCommonPersonSelectedBean list,
 * which drives the header and the "finish" button. The integer fromView, read from the launching
 * intent, picks the title, the preset users, the limit, the first load and what finishing does.
 */
package com.rallato.clientapp.org.groupSelect;

import app.config.LoginProvider;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.org.AllContactTab;
import app.org.CompanyGroupItem;
import app.org.DepartmentBean;
import app.org.OrgItem;
import app.org.OwnContactTab;
import app.org.ShareContactTab;
import app.org.TitleItem;
import com.rallato.clientapp.common.common.RxViewHelperKt;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.groupSelect.adpater.GroupSelectOrgAdapter;
import com.rallato.clientapp.org.groupSelect.adpater.GroupSelectOrgDepartmentAdapter;
import com.rallato.clientapp.org.groupSelect.adpater.StructureLabelAdapter;
import com.rallato.clientapp.org.home.bean.UserInDepartmentBean;
import com.rallato.clientapp.org.management.allocation.AllocationManageAddActivity;
import com.rallato.clientapp.org.select.SelectAndSearchHeadFragment;
import com.rallato.clientapp.vendor.TemplateTitleView;
import app.label3.ListLayoutUtil;
import com.rallato.clientapp.widget.activitys.OldBaseBlackStatusActivity;
import com.rallato.greendao.temp_org.CommonSelect;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.adapters.BaseRvAdapter;
import com.rallato.library.bean.BaseTabBean;
import com.rallato.library.bean.org.ChatContact;
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;
import com.rallato.library.holder.TabLayout;
import com.rallato.library.views.WrapContentLinearLayoutManager;
import com.rallato.vendor.commonui.emptyview.bean.EmptyData;
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseSelectAndSearchHeadFragment;
import com.gardelia.hcanyz.qzdlibrary.helper.rx.RxKt;

import bridge.ImDataListener;

import app.dialog2.BaseDialog;
import app.dialog2.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mvp.GroupSelectPresenter;

import network2.HttpClient;

import app.im.ChatRouter;
import app.im.CommonSelectHelper;

import org.fendarel.OrgNavigator;

import app.signature.viewmodel.StateViewImpl;

import app.util4.KeyboardUtils;
import app.util4.StringHelper;
import app.util4.ToastUtils;

/**
 * Presenter callbacks (onUserList, onGroupList, onConversationList and the rest) arrive here.
 * Click handlers change an item's selection and then call notifyDataSetChanged on every adapter
 * whose list may show the same person.
 */
public class GroupSelectMemberActivity extends OldBaseBlackStatusActivity<GroupSelectPresenter> implements ImDataListener {

    /**
     * Set in initView from the intent (mode 3) or from the logged-in user. In mode 3, onGroupList
     * may overwrite it with the first group's company. buildCurrentUserBean, tab reloads and
     * search read its current value.
     */
    public String companyId;
    private String companyName;
    private TemplateTitleView titleView;
    private LoginProvider userInfo;

    //来源页面类型
    private int fromView;

    /**
     * Index into tabs. It must be a valid index when initTabLayout marks the initial tab, which
     * holds because it starts at 0 and there are always at least two tabs.
     */
    private int tabIndex = 0;

    /**
     * Handed unchanged to ChatRouter.skipToChat in onProgress when a chat is opened.
     */
    private String forwardMessageId;    //转发消息id

    /**
     * Passed along with forwardMessageId when routing to the chat.
     */
    private boolean isTempMsg;

    /**
     * Changed only through setMultiSelectMode. In mode 10 it changes what back and "finish" do.
     */
    public boolean multiSelectMode = false;

    /**
     * Compared against the size of the shared selection list. Modes 2, 4, 15 and unknown modes
     * never lower it, so canSelectPerson never blocks in those modes.
     */
    private int maxSelectNum = Integer.MAX_VALUE;
    /**
     * Toast text shown when canSelectPerson or checkSelectLimitForList rejects a selection.
     */
    private String selectLimitTip = "";

    /**
     * Mode 3 takes its company from the intent, and it passes true as the first argument of every
     * loadDepartment call.
     */
    private boolean isFromView3() {
        return fromView == 3;
    }

    /**
     * 返回时依次回退的视图
     */
    private List<View> viewStack = new ArrayList<>();

    /**
     * Preset users applied to every loaded list. In modes 5 and 6 they are also put ahead of the
     * new picks in the list sent to createChat.
     */
    private List<Object> selectedUsers = new ArrayList<>();
    /**
     * A second preset list, passed with selectedUsers to applyPresetState. It holds the current
     * user in modes 2, 4, 12 and 15.
     */
    private List<Object> forwardUsers = new ArrayList<>();

    /**
     * Always 0 after initView. It is passed to loadOrganization and search, and search also
     * receives whether it equals 1.
     */
    public int searchLevel;

    /**
     * The order is required. Views are bound and fromView is read before initTitle and
     * setupByFromView use them. The search fragment is committed last, and runOnCommit defers
     * attachSearchFragment until the fragment is attached.
     */
    @Override
    public void initView() {
        userInfo = LoginProvider.LoginProviderHelper.getProvider();
        titleView = (TemplateTitleView) findViewById(R.id.top_title);

        orgImRecycler = (RecyclerView) findViewById(R.id.rvOrgIm);
        orgRecycler = (RecyclerView) findViewById(R.id.rvOrg);
        departmentLayout = (LinearLayout) findViewById(R.id.llOrgDeparment);
        departmentLabelsRecycler = (RecyclerView) findViewById(R.id.rvOrgDeparmentLabels);
        departmentRecycler = (RecyclerView) findViewById(R.id.rvOrgDeparment);
        departmentEmptyView = (EmptyCombinationView) findViewById(R.id.evEmptyDeparment);

        outContactLayout = (LinearLayout) findViewById(R.id.llOutContact);
        searchTab = (TabLayout) findViewById(R.id.search_tab);
        outContactList = (RecyclerView) findViewById(R.id.out_contact_list);
        outContactEmptyView = (EmptyCombinationView) findViewById(R.id.evEmptyOutContact);

        searchContentView = findViewById(R.id.illSearchContent);
        searchResultRecycler = (RecyclerView) findViewById(R.id.rvSearchResult);
        searchEmptyView = (EmptyCombinationView) findViewById(R.id.evEmptySearch);

        fromView = getIntent().getIntExtra("fromView", -1);
        searchLevel = 0;
        forwardMessageId = getIntent().getStringExtra("forwardMessageId");
        isTempMsg = getIntent().getBooleanExtra("isTempMsg", false);

        // Mode 3 picks a company passed in by the caller. Every other mode uses the logged-in
        // user's company.
        if (isFromView3()) {
            companyId = getIntent().getStringExtra("companyId");
            companyName = getIntent().getStringExtra("companyName");
        } else {
            companyId = userInfo.getCompanyId();
            companyName = userInfo.getCompanyName();
        }

        //标题
        initTitle();
        // The screen starts at its root pane, so only the text back button is shown.
        // updateBackButton switches to the icon once a deeper pane appears.
        titleView.getmImgBack().setVisibility(View.GONE);
        titleView.adjustBackTextMargin();
        titleView.setBackListener(v -> onBackTextClick(v));
        titleView.getmImgBack().setOnClickListener(v -> onBackIconClick(v));
        titleView.setMoreTextAction(v -> onFinish(v));        //右侧"完成"
        titleView.setMoreTextLayoutParams(0);

        //左侧标签
        titleView.getmIvActionbarLeft().setOnClickListener(v -> onActionbarLeftClick(v));

        // Must run after every view field above is bound, because it builds viewStack from those
        // views and starts the first load.
        setupByFromView(fromView);

        //搜索头部
        searchHeadFragment = new SelectAndSearchHeadFragment();
        // commitAllowingStateLoss lets the commit go through even if state was already saved.
        // runOnCommit wires the listener only once the fragment exists.
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.rlSelectAndSearch, searchHeadFragment).
                runOnCommit(this::attachSearchFragment).commitAllowingStateLoss();
    }

    @Override
    public GroupSelectPresenter createPresenter() {
        return new GroupSelectPresenter(this, this, getCompositeDisposable());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.org_activity_group_select_member;
    }

    /**
     * 设置标题
     */
    public void initTitle() {
        // Picks the title by mode. Modes 12 to 15 share one title, and unknown modes, including
        // -1, get the chat-contact title.
        switch (fromView) {
            case 4:
                titleView.setTitleText(getResources().getString(R.string.shared_scope));
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                titleView.setTitleText(getResources().getString(R.string.select_number));
                break;
            case 11:
                titleView.setTitleText(getResources().getString(R.string.select_other_member));
                break;
            default:
                titleView.setTitleText(getResources().getString(R.string.select_chat_contact));
                break;
        }

        // The text back button only appears on the root pane, where back leaves the screen, so it
        // reads "cancel".
        titleView.setBackTextContext(getResources().getString(R.string.cancel));
    }

    /**
     * 根据来源初始化各视图并加载数据
     *
     * @param fromView
     */
    private void setupByFromView(int fromView) {
        initSelectData(fromView);

        //设置返回时所需回退到的视图
        viewStack.clear();

        initImList();

        // Only mode 5 starts on the recent-contacts pane. In every other mode orgRecycler is index
        // 0 and is treated as root.
        if (fromView == 5) {
            viewStack.add(orgImRecycler);
        }

        initOrgList();

        viewStack.add(orgRecycler);

        initRecyclerViews();

        viewStack.add(departmentLayout);

        initOutContactList();

        viewStack.add(outContactLayout);

        initSearchList();

        viewStack.add(searchContentView);

        // Modes 1 and 10 are not listed. They start no load and leave multiSelectMode as it is.
        switch (fromView) {
            case 4:
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 2:
            case 3:
            case 6:
                setMultiSelectMode(false);
                // Cancels in-flight requests before the first load, matching the pattern used
                // before every presenter call.
                getCompositeDisposable().clear();
                presenter.loadOrganization(companyId, searchLevel, true);//公司层级集合
                break;
            case 5: {
                setMultiSelectMode(false);
                getCompositeDisposable().clear();
                presenter.loadRecentContacts(true, false, 0);
                break;
            }
        }
    }

    /**
     * Moves users the caller put in the shared ChatContact list into selectedUsers and clears the
     * shared list. From here on, the shared list holds only picks made on this screen, and the
     * limits below count only those.
     */
    private void initSelectData(int fromView) {
        selectedUsers.clear();
        forwardUsers.clear();

        switch (fromView) {
            case 12: {
                forwardUsers.add(buildCurrentUserBean());
                selectedUsers.addAll(ChatContact.mCommonPersonSelectedBean);
                ChatContact.mCommonPersonSelectedBean.clear();
                maxSelectNum = getIntent().getIntExtra("max_select_num", Integer.MAX_VALUE);
                selectLimitTip = getString(R.string.not_select_limit_tip_web);
                break;
            }
            case 14: {
                selectedUsers.addAll(ChatContact.mCommonPersonSelectedBean);
                ChatContact.mCommonPersonSelectedBean.clear();
                maxSelectNum = getIntent().getIntExtra("max_select_num", Integer.MAX_VALUE);
                // Example: max_select_num 10 with 3 preset users gives the tip limit 10 + 3 - 1 =
                // 12.
                selectLimitTip = "最多可添加授权" + (maxSelectNum + selectedUsers.size() - 1) + "人";
                break;
            }
            case 11: {
                selectedUsers.add(buildCurrentUserBean());
                // Example: one preset (the current user) leaves room for 99 new picks.
                maxSelectNum = 100 - selectedUsers.size();
                selectLimitTip = getString(R.string.not_select_limit_tip_add_schedule);
                break;
            }
            case 7: {
                selectedUsers.addAll(ChatContact.mCommonPersonSelectedBean);
                ChatContact.mCommonPersonSelectedBean.clear();
                // Example: 5 preset users give a limit of 1995 new picks.
                maxSelectNum = 2000 - selectedUsers.size();
                selectLimitTip = getString(R.string.not_select_limit_tip_web);
                break;
            }
            // The current user goes into forwardUsers rather than selectedUsers, and maxSelectNum
            // stays unlimited.
            case 2:
            case 4:
            case 15:
                forwardUsers.add(buildCurrentUserBean());
                break;
            case 3:
            case 6: {
                // The current user is added first, so in mode 6 the createChat list starts with
                // them.
                selectedUsers.add(buildCurrentUserBean());
                selectedUsers.addAll(ChatContact.mCommonPersonSelectedBean);
                ChatContact.mCommonPersonSelectedBean.clear();
                maxSelectNum = 2000 - selectedUsers.size();
                selectLimitTip = getString(R.string.not_select_limit_tip);
                break;
            }
            case 5: {
                selectedUsers.add(buildCurrentUserBean());
                maxSelectNum = 2000 - selectedUsers.size();
                selectLimitTip = getString(R.string.not_select_limit_tip);
                break;
            }
        }
    }

    /**
     * Adapter and data for the recent-contacts pane, which is shown only when it is in viewStack
     * (mode 5).
     */
    private GroupSelectOrgAdapter orgImAdapter;
    private List<Object> orgImData;
    RecyclerView orgImRecycler;

    /**
     * Adapter and data for the company and group pane, which is the root in every mode except 5.
     */
    private GroupSelectOrgAdapter orgAdapter;
    private List<Object> orgData;
    RecyclerView orgRecycler;

    LinearLayout departmentLayout;

    //部门的层级集合
    RecyclerView departmentLabelsRecycler;
    private StructureLabelAdapter structureLabelAdapter;
    private List<Object> structureLabelData;
    //每一层的部门标签列表
    private List<List<Object>> departmentStack;

    RecyclerView departmentRecycler;
    EmptyCombinationView departmentEmptyView;
    private GroupSelectOrgDepartmentAdapter departmentAdapter;
    private List<Object> departmentData;

    //当前选的部门对象
    private DepartmentBean currentDepartment;
    //部门的状态选择模式: 1-往标签列表添加；2-截断标签列表；3-回退到上一层部门数据
    private int departmentMode = 0;
    //是否将当前标签列表入栈
    private boolean isBackward;

    LinearLayout outContactLayout;
    TabLayout searchTab;
    private List<BaseTabBean> tabs;
    RecyclerView outContactList;
    EmptyCombinationView outContactEmptyView;
    private List<Object> outContactData;
    private GroupSelectOrgDepartmentAdapter outContactAdapter;

    View searchContentView;
    RecyclerView searchResultRecycler;
    EmptyCombinationView searchEmptyView;
    private List<Object> searchData;
    private GroupSelectOrgAdapter searchAdapter;
    private BaseSelectAndSearchHeadFragment searchHeadFragment;

    private void initRecyclerViews() {
        //部门标签列表
        initStructureLabels();
        //部门视图
        initDepartmentList();
    }

    /**
     * A horizontal breadcrumb bar. A click goes through onStructureLabelClick, then
     * selectDepartment.
     */
    private void initStructureLabels() {
        //横向
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        departmentLabelsRecycler.setLayoutManager(layoutManager);
        departmentLabelsRecycler.setItemAnimator(new DefaultItemAnimator());

        structureLabelData = new ArrayList<>();
        //记录部门层级
        departmentStack = new ArrayList<>();

        structureLabelAdapter = new StructureLabelAdapter(this, structureLabelData);
        departmentLabelsRecycler.setAdapter(structureLabelAdapter);

        structureLabelAdapter.setListener((view, position) -> onStructureLabelClick(view, position));
    }

    /**
     * 标签的项目点击事件
     *
     * @param view
     * @param position
     */
    private void onStructureLabelClick(View view, int position) {
        // Index 0, the first label, is rejected by selectDepartment and sends the user back to the
        // org root.
        selectDepartment(position, true);
        hideKeyboard();
    }

    private void initDepartmentList() {
        departmentRecycler.setLayoutManager(ListLayoutUtil.createLayoutManager(this, 1));
        departmentData = new ArrayList<>();

        departmentAdapter = new GroupSelectOrgDepartmentAdapter(this, departmentData);
        departmentAdapter.setListener(obj -> onDepartmentItemClick(obj));

        departmentRecycler.setAdapter(departmentAdapter);
        EmptyData data = new EmptyData();
        data.setEmptyResId(R.mipmap.commonui_empty_content);
        data.setTitleText(getString(R.string.empty_mumber));
        departmentEmptyView.setEmptyData(data);
    }

    /**
     * 部门列表项的点击事件
     *
     * @param obj
     */
    private void onDepartmentItemClick(Object obj) {
        if (obj instanceof CurrentOneLevelDepartmentBean) {
            //展示下层数据
            CurrentOneLevelDepartmentBean departmentBean = (CurrentOneLevelDepartmentBean) obj;
            currentDepartment = new DepartmentBean(departmentBean.getCompanyId(), departmentBean.departmentName,
                    departmentBean.departmentId);

            // Mode 1 makes the result callback append this department's label, and isBackward
            // pushes the new label list as a snapshot.
            departmentMode = 1;
            isBackward = true;
            presenter.loadDepartment(isFromView3(), departmentBean.getCompanyId(), departmentBean.getDepartmentId());
            hideKeyboard();
        } else if (obj instanceof OrgItem) {
            //全选
            OrgItem orgItem = (OrgItem) obj;
            // Rejects the whole select-all when the enabled, unselected people would exceed the
            // limit. It never selects part of them.
            if (checkSelectLimitForList(departmentAdapter.items, orgItem)) {
                // The select-all state is flipped first, then copied to each enabled person.
                // Disabled people keep their state but are still synced to the other lists.
                orgItem.setCommonSelected(!orgItem.getCommonSelected());
                for (Object o : departmentAdapter.items) {
                    if (o instanceof CommonSelectPersonBean) {
                        CommonSelectPersonBean personBean = (CommonSelectPersonBean) o;
                        if (!personBean.getCommonUnEnable()) {
                            personBean.setCommonSelected(orgItem.getCommonSelected());
                        }
                        // Copies the person's state into the IM and org lists, so the same person
                        // looks the same in every pane.
                        CommonSelectHelper.syncPerson(orgImData, personBean);
                        CommonSelectHelper.syncPerson(orgData, personBean);
                        CommonSelectHelper.updateSelected(personBean);
                    }
                }
                refreshSelectedHead();
                orgImAdapter.notifyDataSetChanged();
                orgAdapter.notifyDataSetChanged();
                departmentAdapter.notifyDataSetChanged();
            }
            hideKeyboard();
        } else if (obj instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean personBean = (CommonSelectPersonBean) obj;
            // Only a new selection can be blocked. Unselecting is always allowed.
            if (canSelectPerson(personBean)) {
                personBean.setCommonSelected(!personBean.getCommonSelected());
                // Recomputes the select-all row so it stays on only while every enabled person is
                // selected.
                refreshSelectionStatus(departmentAdapter);

                //刷新adapter
                departmentAdapter.notifyDataSetChanged();
                CommonSelectHelper.syncPerson(orgImData, personBean);
                CommonSelectHelper.syncPerson(orgData, personBean);
                CommonSelectHelper.updateSelected(personBean);
                //刷新头部
                refreshSelectedHead();

                orgImAdapter.notifyDataSetChanged();
                orgAdapter.notifyDataSetChanged();
            }
            hideKeyboard();
        }
    }

    private void initImList() {
        orgImRecycler.setLayoutManager(ListLayoutUtil.createLayoutManager(this, 1));
        orgImData = new ArrayList<>();

        orgImAdapter = new GroupSelectOrgAdapter(this, orgImData);
        orgImAdapter.setListener(obj -> {
            onImItemClick(obj);
        });

        orgImRecycler.setAdapter(orgImAdapter);
    }

    /**
     * A TitleItem with click type 0 starts a chat through handleAllItemsClick. Click type 1
     * carries a group list in getExtra, which is shown in the org pane.
     */
    private void onImItemClick(Object obj) {
        if (obj instanceof TitleItem) {
            TitleItem ti = (TitleItem) obj;
            if (ti.getClickType().intValue() == 0) {
                handleAllItemsClick(ti);
            } else if (ti.getClickType() == 1) {
                getCompositeDisposable().clear();
                if (ti.getExtra() != null && (ti.getExtra() instanceof List)) {
                    List<Object> groups = (List<Object>) ti.getExtra();
                    for (Object o : groups) {
                        if (o instanceof CompanyGroupItem) {
                            ((CompanyGroupItem) o).isFold = false;
                        }
                    }
                    onGroupList(groups);
                }
            }
            hideKeyboard();
        } else if (obj instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean personBean = (CommonSelectPersonBean) obj;
            if (canSelectPerson(personBean)) {
                personBean.setCommonSelected(!personBean.getCommonSelected());
                orgImAdapter.notifyDataSetChanged();

                CommonSelectHelper.updateSelected(personBean);
                //刷新头部
                refreshSelectedHead();
            }
            hideKeyboard();
        }
    }

    private void initOrgList() {
        orgRecycler.setLayoutManager(ListLayoutUtil.createLayoutManager(this, 1));
        orgData = new ArrayList<>();

        orgAdapter = new GroupSelectOrgAdapter(this, orgData);
        orgAdapter.setListener(obj -> {
            onOrgItemClick(obj);
        });

        orgRecycler.setAdapter(orgAdapter);
    }

    /**
     * Handles the org pane. A group row expands or collapses its departments inline, a person
     * toggles selection, and a department row opens either the outside contacts or the department
     * drill-down.
     */
    private void onOrgItemClick(Object obj) {
        if (obj instanceof TitleItem) {
            handleAllItemsClick((TitleItem) obj);
        } else if (obj instanceof CompanyGroupItem) {
            CompanyGroupItem companyGroupItem = (CompanyGroupItem) obj;
            int pos = orgAdapter.items.indexOf(obj);
            // isFold true means the group is collapsed. A click inserts showDepartments right
            // after the group row; the next click removes them again by equality and flips the
            // flag back.
            boolean shouldFold = companyGroupItem.isFold;
            if (shouldFold) {
                companyGroupItem.isFold = !shouldFold;
                orgAdapter.items.addAll(pos + 1, companyGroupItem.showDepartments);
                orgAdapter.notifyDataSetChanged();
            } else {
                companyGroupItem.isFold = !shouldFold;
                orgAdapter.items.removeAll(companyGroupItem.showDepartments);
                orgAdapter.notifyDataSetChanged();
            }
            hideKeyboard();
        } else if (obj instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean personBean = (CommonSelectPersonBean) obj;
            if (canSelectPerson(personBean)) {
                personBean.setCommonSelected(!personBean.getCommonSelected());
                orgAdapter.notifyDataSetChanged();
                CommonSelectHelper.syncPerson(orgImData, personBean);

                CommonSelectHelper.updateSelected(personBean);
                //刷新头部
                refreshSelectedHead();
                orgImAdapter.notifyDataSetChanged();
            }
            hideKeyboard();
        } else if (obj instanceof UserInDepartmentBean) {
            UserInDepartmentBean departmentBean = (UserInDepartmentBean) obj;
            // The outside-contacts entry is recognised by its icon resource, not by a type. The
            // tabs go back to the first one before loading.
            if (departmentBean.getDefaultResId() == R.drawable.org_icon_external_buddy) {    //外部联系人
                tabIndex = 0;
                searchTab.setSelect(tabIndex);
                getCompositeDisposable().clear();
                presenter.loadOutContacts(0, departmentBean.getCompanyId(), CommonSelectHelper.getContactType(tabIndex), false);
            } else {
                // Rebuilds the whole breadcrumb from the row's ";"-separated names and ids.
                // Example: names "A;B" with ids "5;9" gives the root label, a company label
                // (because the ids are not "0"), A(5) and B(9), and then loads department 9.
                structureLabelAdapter.items.clear();
                structureLabelAdapter.items.add("通讯录");

                // Mode 0 stops the callback from adding labels again. isBackward true stores this
                // rebuilt path as a snapshot.
                departmentMode = 0;
                isBackward = true;
                currentDepartment = null;

                String key = departmentBean.getDepartmentNames();
                String value = departmentBean.getDepartmentParentIds();
                if (!StringHelper.isEmpty(key) && !StringHelper.isEmpty(value)) {
                    if (!value.equals("0")) {
                        DepartmentBean parentDepartmentBean =
                                new DepartmentBean(companyId, companyName, "0");
                        structureLabelData.add(parentDepartmentBean);
                    }
                    String[] departmentNames = key.split(";");
                    String[] departmentIds = value.split(";");

                    // Math.min keeps mismatched lists in range. With three names and two ids, only
                    // the first two pairs become labels.
                    int length = Math.min(departmentIds.length, departmentNames.length);
                    int last = length - 1;
                    String lastDepartmentId = departmentIds[last];
                    String emptyCompanyId = departmentBean.getCompanyId();
                    for (int i = 0; i < length; i++) {//按顺序入栈
                        final DepartmentBean modelBean = new DepartmentBean(emptyCompanyId, departmentNames[i], departmentIds[i]);
                        structureLabelData.add(modelBean);
                        if (i == last) {
                            currentDepartment = modelBean;
                            departmentMode = 0;
                        }
                    }
                    structureLabelAdapter.notifyDataSetChanged();
                    scrollStructureToEnd();

                    presenter.loadDepartment(isFromView3(), departmentBean.getCompanyId(), lastDepartmentId);
                }
            }
            hideKeyboard();
        }
    }

    private void initOutContactList() {
        initTabLayout();
        outContactData = new ArrayList<>();

        outContactAdapter = new GroupSelectOrgDepartmentAdapter(this, outContactData);
        outContactAdapter.setListener(obj -> {
            onOutContactItemClick(obj);
        });

        outContactList.setLayoutManager(ListLayoutUtil.createLayoutManager(this, 1));
        outContactList.setAdapter(outContactAdapter);
        EmptyData data = new EmptyData();
        data.setEmptyResId(R.mipmap.commonui_empty_content);
        data.setTitleText(getString(R.string.empty_contact));
        outContactEmptyView.setEmptyData(data);
    }

    /**
     * Toggles an outside contact and mirrors the change into the IM and org lists. Nothing changes
     * if the limit blocks the selection.
     */
    private void onOutContactItemClick(Object obj) {
        if (obj instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean personBean = (CommonSelectPersonBean) obj;
            if (canSelectPerson(personBean)) {
                personBean.setCommonSelected(!personBean.getCommonSelected());
                outContactAdapter.notifyDataSetChanged();
                CommonSelectHelper.updateSelected(personBean);
                //刷新头部
                refreshSelectedHead();
                CommonSelectHelper.syncPerson(orgImData, personBean);
                CommonSelectHelper.syncPerson(orgData, personBean);

                orgImAdapter.notifyDataSetChanged();
                orgAdapter.notifyDataSetChanged();
            }
        }
        hideKeyboard();
    }

    /**
     * 关闭搜索结果视图
     */
    private void closeSearchContent() {
        searchContentView.setVisibility(View.GONE);
        updateBackButton(searchContentView);
        searchAdapter.items.clear();
        searchAdapter.notifyDataSetChanged();

        if (null != searchHeadFragment) {
            searchHeadFragment.loadSelects();
        }
    }

    private void initSearchList() {
        // Tapping the search overlay outside the results closes it.
        searchContentView.setOnClickListener(v ->
                onSearchContentClick(v));

        searchData = new ArrayList<>();
        searchAdapter = new GroupSelectOrgAdapter(this, searchData);
        searchAdapter.setListener(obj -> {
            onSearchResultItemClick(obj);
        });

        searchResultRecycler.setLayoutManager(ListLayoutUtil.createLayoutManager(this, 1));
        searchResultRecycler.setAdapter(searchAdapter);
        EmptyData data = new EmptyData();
        data.setTitleText(getString(R.string.empty_search_no_data));
        data.setStateMarginTop(R.dimen.common_126);
        searchEmptyView.setEmptyData(data);
    }

    @SensorsDataInstrumented
    private void onSearchContentClick(View v) {
        closeSearchContent();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Picking a search result closes the search pane, then pushes the new state into every list.
     * The department select-all row is recalculated as well.
     */
    private void onSearchResultItemClick(Object obj) {
        if (obj instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean personBean = (CommonSelectPersonBean) obj;
            if (canSelectPerson(personBean)) {
                personBean.setCommonSelected(!personBean.getCommonSelected());

                searchContentView.setVisibility(View.GONE);
                updateBackButton(searchContentView);

                searchAdapter.items.clear();
                searchAdapter.notifyDataSetChanged();   //清空item
                CommonSelectHelper.updateSelected(personBean);
                //刷新头部
                refreshSelectedHead();
                CommonSelectHelper.syncPerson(orgImData, personBean);
                CommonSelectHelper.syncPerson(orgData, personBean);
                CommonSelectHelper.syncPerson(departmentData, personBean);
                refreshSelectionStatus(departmentAdapter);
                CommonSelectHelper.syncPerson(outContactData, personBean);

                orgImAdapter.notifyDataSetChanged();
                orgAdapter.notifyDataSetChanged();
                departmentAdapter.notifyDataSetChanged();
                outContactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The first two tabs always exist. The third appears only when the login provider allows it,
     * so tabs has two or three entries.
     */
    private void initTabLayout() {
        tabs = new ArrayList<>();
        tabs.add(new OwnContactTab());
        tabs.add(new ShareContactTab());
        if (LoginProvider.LoginProviderHelper.showAllContactTab()) {
            tabs.add(new AllContactTab());
        }
        tabs.get(tabIndex).setSelected(true);
        searchTab.setupGrid(null, tabs.size());
        searchTab.setTabItemClickLisener(this::onTabClick);
        searchTab.setTabs(tabs);
    }

    private void onTabClick(View v, int index) {
        // Tapping the tab that is already selected does nothing. Other tabs reload outside
        // contacts for this screen's company.
        if (index != tabIndex) {
            tabIndex = index;
            getCompositeDisposable().clear();
            presenter.loadOutContacts(0, companyId, CommonSelectHelper.getContactType(tabIndex), false);
        }
    }

    /**
     * 是否还可以选择
     *
     * @param personBean
     * @return
     */
    private boolean canSelectPerson(CommonSelectPersonBean personBean) {
        if (!personBean.getCommonSelected() && ChatContact.mCommonPersonSelectedBean.size() + 1 > maxSelectNum) {
            ToastUtils.showShortToast(this, selectLimitTip);
            return false;
        }
        return true;
    }

    //全选时是否超出可选数量
    private boolean checkSelectLimitForList(List<Object> list, CommonSelect commonSelectedBean) {
        if (!commonSelectedBean.getCommonSelected()) {//当前item状态，是加入还是删除
            int newSelectedNum = 0;
            for (Object o : list) {
                if (o instanceof CommonSelectPersonBean) {
                    CommonSelect target = (CommonSelectPersonBean) o;
                    if (!target.getCommonUnEnable() && !target.getCommonSelected()) {
                        newSelectedNum++;
                    }
                }
            }
            if (ChatContact.mCommonPersonSelectedBean.size() + newSelectedNum > maxSelectNum) {
                ToastUtils.showShortToast(this, selectLimitTip);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onUserList(List<Object> data) {
        showOnlyView(orgImRecycler);
        orgImAdapter.items.clear();
        orgImAdapter.items.addAll(data);
        // Preset state is applied before the shared selection is synced, so new picks are applied
        // after the preset state.
        CommonSelectHelper.applyPresetState(orgImAdapter.items, selectedUsers, forwardUsers);
        CommonSelectHelper.syncSelectedState(orgImAdapter.items);

        orgImAdapter.setSelectable(multiSelectMode);
        orgImAdapter.notifyDataSetChanged();
    }

    /**
     * Same handling as onUserList, for the friend list.
     */
    @Override
    public void onFriendList(List<Object> data) {
        showOnlyView(orgImRecycler);
        orgImAdapter.items.clear();
        orgImAdapter.items.addAll(data);
        CommonSelectHelper.applyPresetState(orgImAdapter.items, selectedUsers, forwardUsers);
        CommonSelectHelper.syncSelectedState(orgImAdapter.items);
        orgImAdapter.setSelectable(multiSelectMode);
        orgImAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the outside-contacts pane and scrolls it to the top. An empty result shows that pane's
     * empty view.
     */
    @Override
    public void onMessageList(List<Object> data) {
        showOnlyView(outContactLayout);
        outContactAdapter.items.clear();
        outContactAdapter.items.addAll(data);
        CommonSelectHelper.applyPresetState(outContactAdapter.items, selectedUsers, forwardUsers);
        CommonSelectHelper.syncSelectedState(outContactAdapter.items);
        outContactAdapter.notifyDataSetChanged();
        outContactList.scrollToPosition(0);
        toggleEmptyView(outContactEmptyView, data, outContactList);
    }

    @Override
    public void onContactListEmpty() {
        outContactAdapter.items.clear();
        outContactAdapter.notifyDataSetChanged();
        outContactList.scrollToPosition(0);
        toggleEmptyView(outContactEmptyView, null, outContactList);
    }

    //层级1数据
    @Override
    public void onGroupList(List<Object> data) {
        showOnlyView(orgRecycler);
        if (isFromView3() && data.size() > 0 && data.get(0) instanceof CompanyGroupItem) {
            CompanyGroupItem groupItem = (CompanyGroupItem) data.get(0);
            companyId = groupItem.companyId;
            companyName = groupItem.companyName;
        }
        orgAdapter.items.clear();
        orgAdapter.items.addAll(data);
        CommonSelectHelper.applyPresetState(orgAdapter.items, selectedUsers, forwardUsers);
        CommonSelectHelper.syncSelectedState(orgAdapter.items);
        orgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConversationList(List<Object> data) {
        showOnlyView(departmentLayout);

        if (departmentMode == 1) {//头部添加
            structureLabelAdapter.items.add(currentDepartment);
            structureLabelAdapter.notifyDataSetChanged();
            scrollStructureToEnd();
        } else if (departmentMode == 2) {//头部截断
            // Removes labels from the end down to the one identical (==) to currentDepartment, and
            // never removes index 0. Example: [root, co, A, B, C] with A chosen removes C and B.
            for (int i = structureLabelAdapter.items.size() - 1; i > 0; i--) {
                if (structureLabelAdapter.items.get(i) == currentDepartment) {
                    break;
                }
                structureLabelAdapter.items.remove(i);
            }
            structureLabelAdapter.notifyDataSetChanged();
            scrollStructureToEnd();
        } else if (departmentMode == 3) {//后退
            structureLabelAdapter.items.clear();
            // Restores the second-to-last snapshot and drops the last one. selectDepartment sets
            // mode 3 only when that index is at least 0, so two snapshots exist.
            structureLabelAdapter.items.addAll(departmentStack.get(departmentStack.size() - 2));
            structureLabelAdapter.notifyDataSetChanged();
            departmentStack.remove(departmentStack.size() - 1);
            scrollStructureToEnd();
        }

        if (isBackward) {//入栈
            // Stores a copy, so later edits to the label list do not change saved levels.
            departmentStack.add(new ArrayList<>(structureLabelAdapter.items));
        }

        departmentAdapter.items.clear();
        departmentAdapter.items.addAll(data);
        CommonSelectHelper.applyPresetState(departmentAdapter.items, selectedUsers, forwardUsers);
        CommonSelectHelper.syncSelectedState(departmentAdapter.items);
        refreshSelectionStatus(departmentAdapter);
        departmentAdapter.notifyDataSetChanged();
        departmentRecycler.scrollToPosition(0);

        toggleEmptyView(departmentEmptyView, data, departmentRecycler);
    }

    @Override
    public void onGroupMembers(String keyword, List<Object> data) {
        searchContentView.setVisibility(View.VISIBLE);//显示搜索视图
        updateBackButton(searchContentView);
        searchAdapter.items.clear();
        searchAdapter.items.addAll(data);
        CommonSelectHelper.applyPresetState(searchAdapter.items, selectedUsers, forwardUsers);
        CommonSelectHelper.syncSelectedState(searchAdapter.items);
        searchAdapter.setKeyword(keyword);
        searchAdapter.setSelectable(multiSelectMode);
        searchAdapter.notifyDataSetChanged();
        searchResultRecycler.scrollToPosition(0);
        toggleEmptyView(searchEmptyView, data, searchResultRecycler);
    }

    //根据列表中人员的选中状态刷新全选项
    public void refreshSelectionStatus(BaseRvAdapter departmentAdapter) {
        if (null != departmentAdapter) {
            final List list = departmentAdapter.items;
            if (null != list) {
                boolean has_enabled = false;
                boolean current_selected = true;
                for (int i = list.size() - 1; i >= 0; i--) {
                    Object o = departmentAdapter.items.get(i);
                    // Once an enabled, unselected person turns current_selected false, later
                    // people are skipped. has_enabled is already true by then.
                    if (current_selected && o instanceof CommonSelectPersonBean) {
                        final CommonSelectPersonBean personBean = (CommonSelectPersonBean) o;
                        has_enabled = !personBean.getCommonUnEnable() || has_enabled;

                        current_selected = current_selected
                                && (personBean.getCommonUnEnable() || personBean.getCommonSelected());
                    } else if (o instanceof OrgItem) {
                        if (has_enabled) {
                            ((OrgItem) o).setCommonUnEnable(false);
                            ((OrgItem) o).setCommonSelected(current_selected);
                        } else {
                            ((OrgItem) o).setCommonUnEnable(true);
                            ((OrgItem) o).setCommonSelected(false);
                        }
                        break;
                    }
                }
            }
        }
    }

    public void toggleEmptyView(EmptyCombinationView emptyCombinationView, List<Object> contentList, View contentView) {
        // A null list or a list of size 0 shows the empty view; otherwise the content view stays
        // visible.
        boolean empty = contentList == null || contentList.size() == 0;

        emptyCombinationView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProgress(Pair<String, Integer> result) {
        ChatContact.mCommonPersonSelectedBean.clear();

        if (!StringHelper.isEmpty(result.first)) {
            ChatRouter.skipToChat(result.first,
                    result.second, forwardMessageId, isTempMsg, this);
        }
        finish();
    }

    /**
     * 处理 "所有"的节点  点击事件
     *
     * @param ti
     */
    private void handleAllItemsClick(TitleItem ti) {
        // Starts a chat with an empty member list. The result arrives in onProgress.
        if (ti.getClickType().intValue() == 0) {
            ArrayList<Object> results = new ArrayList<>();
            getCompositeDisposable().clear();
            presenter.createChat(true, results);
        }
        hideKeyboard();
    }

    /**
     * 右上角的  “完成”事件
     */
    @SensorsDataInstrumented
    private void onFinish(View view) {
        onFinishAction();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackTextClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackIconClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onActionbarLeftClick(View view) {
        backToRoot();
        hideKeyboard();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        View viewTemp = null;
        for (int i = viewStack.size() - 1; i >= 0; i--) {
            View view = viewStack.get(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            } else if (i == 0) {
                if (fromView == 10 && !multiSelectMode) {
                    setMultiSelectMode(true);
                } else {
                    // Leaving from the root drops every pick made on this screen.
                    ChatContact.mCommonPersonSelectedBean.clear();
                    super.onBackPressed();
                }
            } else if (view == searchContentView) {
                KeyboardUtils.hideKeyboard(this);
                closeSearchContent();
            } else if (view == departmentLayout) {
                // With fewer than two snapshots, the index is below 0 and selectDepartment returns
                // to the org root.
                selectDepartment(departmentStack.size() - 2, false);
            } else if (view == outContactLayout) {
                outContactLayout.setVisibility(View.GONE);
                orgRecycler.setVisibility(View.VISIBLE);
                viewTemp = orgRecycler;
            } else {
                view.setVisibility(View.GONE);
                viewStack.get(i - 1).setVisibility(View.VISIBLE);
                viewTemp = viewStack.get(i - 1);
            }
            break;
        }
        // Only the direct pane switches set viewTemp. The search and department paths update the
        // back button through their own calls.
        if (viewTemp != null) {
            updateBackButton(viewTemp);
        }
    }

    private void onFinishAction() {
        // Completes according to mode. Modes 5 and 6 create a chat and finish in onProgress, mode
        // 14 waits for a confirmation dialog, and mode 10 only leaves multi-select.
        switch (fromView) {
            case 1:
            case 2:
            case 3:
            case 7:
                // Modes 1, 2, 3 and 7 return the custom result code 1001. The picks stay in the
                // shared list for the caller.
                setResult(1001);
                finish();
                break;
            case 4:
            case 13:
            case 15:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 6:
                // Sends the preset users followed by the new picks. onProgress receives the
                // result.
                List<Object> temp_list2 = new ArrayList<>();

                for (Object o : selectedUsers) {
                    temp_list2.add(o);
                }
                for (Object o : ChatContact.mCommonPersonSelectedBean) {
                    temp_list2.add(o);
                }
                getCompositeDisposable().clear();
                presenter.createChat(false, temp_list2);
                break;
            case 11:
                // The current user is added to the shared list so the caller gets them with the
                // picks.
                ChatContact.mCommonPersonSelectedBean.add(buildCurrentUserBean());
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 12:
                startActivity(new Intent(this, AllocationManageAddActivity.class));
                finish();
                break;
            case 5:
                getCompositeDisposable().clear();
                // With one new pick, only that person is sent. With two or more, the preset users
                // are put in front.
                if (ChatContact.mCommonPersonSelectedBean.size() > 1) {
                    List<Object> temp_list3 = new ArrayList<>();
                    for (Object o : selectedUsers) {
                        temp_list3.add(o);
                    }
                    for (Object o : ChatContact.mCommonPersonSelectedBean) {
                        temp_list3.add(o);
                    }
                    presenter.createChat(false, temp_list3);
                } else {
                    presenter.createChat(false, ChatContact.mCommonPersonSelectedBean);
                }
                break;
            case 10:
                if (multiSelectMode) {
                    setMultiSelectMode(false);
                }
                break;
            case 14:
                showForwardConfirmDialog();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 搜索文本发生变化
     *
     * @param trim
     */
    private void onSearchText(String trim) {
        // Empty text closes the search pane. Any other text cancels pending loads and searches the
        // current company.
        if (!trim.isEmpty()) {
            getCompositeDisposable().clear();
            presenter.search(searchLevel == 1, searchLevel, trim, false, companyId);
        } else {
            closeSearchContent();
        }
    }

    /**
     * 根据选中的数量修改按钮的字符串
     *
     * @param selected
     */
    private void updateFinishButton(int selected) {
        // Example: 0 picks disables the button with plain "finish" text, and 3 picks enables it
        // with 3 formatted into finish_num.
        if (selected == 0) {
            titleView.getMoreTextView().setEnabled(false);
            titleView.getMoreTextView().setText(R.string.finish);
        } else {
            titleView.getMoreTextView().setEnabled(true);
            titleView.getMoreTextView().setText(String.format(getString(R.string.finish_num), selected));
        }
    }

    /**
     * 刷新完成按钮和头部已选列表
     */
    private void refreshSelectedHead() {
        // Both the button count and the header list are read from the shared selection list.
        updateFinishButton(ChatContact.mCommonPersonSelectedBean.size());
        if (null != searchHeadFragment) {
            searchHeadFragment.showSelects(ChatContact.mCommonPersonSelectedBean);
        }
    }

    /**
     * 将所有的子视图都隐藏，只显示当前的子视图
     *
     * @param view
     */
    private void showOnlyView(View view) {
        // updateBackButton runs first. For any pane other than search it only compares with
        // viewStack.get(0), so the visibility changes that follow do not affect it.
        updateBackButton(view);
        for (View v : viewStack) {
            if (v == view) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新返回按钮
     *
     * @param viewOriginal
     */
    private void updateBackButton(View viewOriginal) {
        //搜索视图已隐藏时，取最上层可见的视图
        if (viewOriginal == searchContentView && viewOriginal.getVisibility() != View.VISIBLE) {
            for (int i = viewStack.size() - 1; i >= 0; i--) {
                if (viewStack.get(i).getVisibility() == View.VISIBLE) {
                    viewOriginal = viewStack.get(i);
                    break;
                }
            }
        }

        //切换到第一层
        if (viewOriginal == viewStack.get(0)) {
            titleView.getmImgBack().setVisibility(View.GONE);
            titleView.getTvBack().setVisibility(View.VISIBLE);
            titleView.setBackTextContext(getResources().getString(R.string.cancel));
            titleView.getmIvActionbarLeft().setVisibility(View.GONE);
        } else {
            titleView.getmImgBack().setVisibility(View.VISIBLE);
            titleView.getTvBack().setVisibility(View.GONE);

            //处理左侧标签按钮的显示
            if (departmentStack.size() > 0) {
                titleView.getmIvActionbarLeft().setVisibility(View.VISIBLE);
            } else {
                titleView.getmIvActionbarLeft().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // Modes 5 and 6 clear the shared selection after finishing. Other modes leave it for the
        // caller to read.
        super.finish();
        if (fromView == 5 || fromView == 6) {
            ChatContact.mCommonPersonSelectedBean.clear();
        }
    }

    @Override
    protected void onDestroy() {
        clearData();
        // Modes 2 and 3 call ChatContact.clear() in addition to clearing the list data.
        if (fromView == 3 || fromView == 2) {
            ChatContact.clear();
        }
        super.onDestroy();
    }

    /**
     * 清空列表数据
     */
    private void clearData() {
        structureLabelData.clear();
        orgImData.clear();
        orgData.clear();
        departmentData.clear();
        outContactData.clear();
    }

    /**
     * Drops all snapshots, which hides the left icon, and shows the org pane. The breadcrumb
     * labels are rebuilt on the next drill-down.
     */
    private void backToRoot() {
        getCompositeDisposable().clear();
        departmentStack.clear();
        showOnlyView(orgRecycler);
    }

    /**
     * @param index
     * @param fromLabel true-通过点击标签栏跳转的，false-返回上一级部门
     */
    private void selectDepartment(int index, boolean fromLabel) {


        // Label index 0, or a back index below 0, goes straight to the org root.
        if ((fromLabel && index > 0) || (!fromLabel && index >= 0)) {
        } else {
            backToRoot();
            return;
        }

        currentDepartment = null;
        if (fromLabel) {
            if (index != structureLabelData.size() - 1) {//非最后一个
                Object object = structureLabelData.get(index);
                if (object instanceof DepartmentBean) {
                    currentDepartment = (DepartmentBean) object;
                    departmentMode = 2;
                }
            }
        } else {
            List<Object> list = departmentStack.get(index);//取上一层
            Object object = list.get(list.size() - 1);
            if (object instanceof DepartmentBean) {
                currentDepartment = (DepartmentBean) object;
                departmentMode = 3;
            }
        }

        // Label jumps push a snapshot of the truncated path. Back moves pop one in
        // onConversationList instead.
        isBackward = fromLabel;
        if (currentDepartment != null) {
            presenter.loadDepartment(isFromView3(), currentDepartment.getCompanyId(),
                    currentDepartment.getDepartmentId());
        }
    }

    /**
     * 滑动到尾部
     */
    private void scrollStructureToEnd() {
        // Smooth-scrolls to the last index of structureLabelData, so the newest breadcrumb label
        // is visible after labels change.
        departmentLabelsRecycler.smoothScrollToPosition(structureLabelData.size() - 1);
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // Also reloads the header's selected list, because most click handlers call this after
        // changing a selection.
        KeyboardUtils.hideKeyboard(this);
        if (null != searchHeadFragment) {
            searchHeadFragment.loadSelects();
        }
    }

    /**
     * Runs only after the fragment transaction commits. Only then can the listener be set and the
     * header filled with the current picks.
     */
    private void attachSearchFragment() {
        searchHeadFragment.setUserVisibleHint(true);
        if (null != searchHeadFragment) {
            searchHeadFragment.setListener(new SearchCallback(this));
            refreshSelectedHead();
        }
    }

    /**
     * Uses the current companyId, so in mode 3 the bean carries the company from the intent or
     * from the first group.
     */
    private OtherUserBean buildCurrentUserBean() {
        OtherUserBean userBean = new OtherUserBean();
        userBean.identifier = userInfo.getIdentifier();
        userBean.companyId = companyId;

        userBean.username = userInfo.getUserName();
        userBean.showName = userInfo.getNickname();
        userBean.nickname = userInfo.getNickname();

        return userBean;
    }


    /**
     * 切换多选模式
     *
     * @param modeSelection
     */
    @Deprecated
    private void setMultiSelectMode(boolean modeSelection) {
        // Only the org and search adapters change here. The IM adapter picks up multiSelectMode on
        // its next onUserList or onFriendList.
        if (orgAdapter != null) {
            orgAdapter.setSelectable(modeSelection);
            orgAdapter.notifyDataSetChanged();
        }

        if (searchAdapter != null) {
            searchAdapter.setSelectable(modeSelection);
            searchAdapter.notifyDataSetChanged();
        }

        // Multi-select keeps the right action enabled. Single mode disables it until
        // updateFinishButton sees a pick.
        if (modeSelection) {
            titleView.setMoreTextContext(getString(R.string.im_fraward_title_right_trs));
            titleView.getMoreTextView().setBackground(null);
            titleView.getMoreTextView().setEnabled(true);
        } else {
            titleView.setMoreTextContext(getString(R.string.finish));
            titleView.getMoreTextView().setBackgroundResource(R.drawable.common_btn_sure_selector_3e59cc_758cde);
            titleView.getMoreTextView().setEnabled(false);
        }

        multiSelectMode = modeSelection;
    }

    /**
     * Holds the activity weakly so the fragment's listener does not keep a finished activity
     * alive. Calls are forwarded through the static dispatch methods.
     */
    class SearchCallback implements BaseSelectAndSearchHeadFragment.SelectAndSearchListener {

        private WeakReference<GroupSelectMemberActivity> activityRef;

        public SearchCallback(GroupSelectMemberActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onVisibilityChanged(boolean isVisiable) {
        }

        @Override
        public void onSelected(Object obj) {
            GroupSelectMemberActivity activity = activityRef.get();
            if (null != activity) {
                GroupSelectMemberActivity.dispatchSearchItemSelected(activity, obj);
            }
        }

        @Override
        public void onSearch(String key) {
            GroupSelectMemberActivity activity = activityRef.get();
            if (activity != null) {
                GroupSelectMemberActivity.dispatchSearchText(activity, key);
            }
        }

    }

    //头部已选人员被移除
    private void onSelectedUserRemoved(Object obj) {
        if (obj instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean personBean = (CommonSelectPersonBean) obj;
            personBean.setCommonSelected(false);

            resetSelectionState();

            notifyAdapter(orgImAdapter);
            notifyAdapter(orgAdapter);
            notifyAdapter(departmentAdapter);
            notifyAdapter(outContactAdapter);
            notifyAdapter(searchAdapter);
        }

        updateFinishButton(ChatContact.mCommonPersonSelectedBean.size());
    }

    /**
     * 按当前可见的视图同步列表的选中状态
     */
    private void resetSelectionState() {
        if (outContactLayout.getVisibility() == View.VISIBLE) {
            CommonSelectHelper.syncSelectedState(orgImData);
            CommonSelectHelper.syncSelectedState(orgData);
            CommonSelectHelper.syncSelectedState(outContactData);
            return;
        }
        if (departmentLayout.getVisibility() == View.VISIBLE) {
            CommonSelectHelper.syncSelectedState(orgImData);
            CommonSelectHelper.syncSelectedState(orgData);
            CommonSelectHelper.syncSelectedState(departmentData);
            refreshSelectionStatus(departmentAdapter);
            return;
        }
        if (orgRecycler.getVisibility() == View.VISIBLE) {
            CommonSelectHelper.syncSelectedState(orgImData);
            CommonSelectHelper.syncSelectedState(orgData);
            return;
        }
        if (orgImRecycler.getVisibility() == View.VISIBLE) {
            CommonSelectHelper.syncSelectedState(orgImData);
        }
    }

    private void notifyAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showForwardConfirmDialog() {
        // The dialog calls onAddConfirmed for its buttons. Only the right button sends the
        // request.
        DialogUtils.Companion.showTwoButtonDialog(this,
                "将向所选成员发送授权邀请通知,是否确定添加？",
                "取消", "确定", this::onAddConfirmed, true, BaseDialog.DialogMode.ALL_DIS);
    }

    private void onAddConfirmed(BaseDialog.DialogButtonType type, Object data) {
        // Collects the identifier of each picked person. Entries that are not
        // CommonSelectPersonBean are skipped.
        if (type == BaseDialog.DialogButtonType.RIGHT) {
            List<String> userIds = new ArrayList<>();
            for (Object o : ChatContact.mCommonPersonSelectedBean) {
                if (o instanceof CommonSelectPersonBean) {
                    CommonSelectPersonBean u = (CommonSelectPersonBean) o;
                    userIds.add(u.commonidentifier());
                }
            }

            // The request is bound to a state view and added to the composite disposable, so a
            // later clear() cancels it.
            RxKt.addTo(RxViewHelperKt.bindStateViewObservable(OrgNavigator.addSignatureUsers(userIds),
                            new StateViewImpl(this, true, false), null)
                    .subscribe(this::onAddSuccess, this::onAddError), getCompositeDisposable());

        }
    }

    private void onAddError(Throwable throwable) throws Exception {
        // On failure the screen stays open with the picks intact. The error is handled and its
        // message shown.
        HttpClient.INSTANCE.handleError(throwable);
        ToastUtils.showShortToast(this, throwable.getMessage());
    }

    private void onAddSuccess(String data) throws Exception {
        ToastUtils.showShortToast(this, "添加成功");
        ChatContact.mCommonPersonSelectedBean.clear();
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1);
        finish();
    }

    /**
     * Static entry points used by SearchCallback so it only needs the weakly held activity.
     */
    static void dispatchSearchItemSelected(GroupSelectMemberActivity activity, Object obj) {
        activity.onSelectedUserRemoved(obj);
    }

    static void dispatchSearchText(GroupSelectMemberActivity activity, String key) {
        activity.onSearchText(key);
    }
}
