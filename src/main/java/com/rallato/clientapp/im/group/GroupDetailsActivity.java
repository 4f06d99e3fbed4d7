/*
 * Runs the group chat settings screen: it loads the group's detail and members through GroupApi,
 * shows the members in a five-column grid with the owner first, and offers leaving, dissolving,
 * ownership transfer, adding and removing members, the notice, the own remark name, mute and pin
 * switches, clearing history and a new group avatar. initView reads groupId from the intent,
 * builds the session id and the adapter; initListener, which needs that adapter, wires clicks and
 * SDK event streams; initData starts the first load. Shared state is groupInfo, isOwner,
 * selectedMembers (the full member list) and members (the grid's own list). Child screens report
 * back through onActivityResult by request code, and a few exchange data through static lists on
 * ChatContact and GroupDeleteMemberActivity.
 */
package com.rallato.clientapp.im.group;

import app.config.LoginProvider;

import app.im.editor.EditorConfigBuilder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.group.FeatureFlags;
import app.im.util.ChatInfoKt;
import app.im.util.WebAndUserRouter;
import app.media.picker.PhotoPickerResult;
import app.menu.GenericMenuItemCallBack;
import app.menu.MenuDialog;
import app.menu.MenuItem;
import app.meta.RxSchedulers;
import app.route.RouteBuilder;
import app.userinfo.UserInfoChangeEvent;

import api.QimSdk;

import bean.SessionType;

import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel;
import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.group.adapter.GroupMembersAdapter;
import com.rallato.clientapp.im.group.presenter.GroupApi;
import com.rallato.clientapp.im.group.setting.member.KtGroupMembersActivity;
import com.rallato.clientapp.qim.api.common.bean.QPermission;
import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupNotice;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.rallato.clientapp.qim.api.session.bean.SessionEvent;
import com.rallato.clientapp.vendor.DrawableTextView;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.clientapp.vendor.decoration.GridLayoutItemSpaceItemDecoration;
import com.rallato.clientapp.vendor.switchbuttom.SwitchButton;
import androidx.recyclerview.widget.GridLayoutManager;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.BaseApplication;
import com.rallato.library.bean.org.ChatContact;
import com.rallato.photopicker.PhotoPickerBuilder;
import com.rallato.photopicker.PickMode;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import app.dialog2.BaseDialog;
import app.dialog2.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import network2.HttpClient;
import network2.HttpClientKt;

import app.util4.ClickGuard;
import app.util4.ImageLoader;
import app.util4.KeyboardUtils;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import permission.ui.PermissionRequestsKt;

import pair.Pair2;
import kotlin.Unit;

import app.net3.ApiException;

import app.label3.ListLayoutUtil;

/**
 * Group chat settings screen.
 */

public class GroupDetailsActivity extends BaseWhiteStatusActivity {
    /**
     * The grid view; initView fills this field, while initMemberList looks the same view up again
     * into a local variable.
     */
    RecyclerView memberRecyclerView;
    /**
     * Mute switch; shown and toggled through setSwitchChecked, and read back with isOpen when
     * clicked.
     */
    SwitchButton messageSwitch;
    SwitchButton stickSwitch;

    /**
     * Hidden by showGroupInfo each time the group is shown.
     */
    DrawableTextView updateGroupNameView;
    DrawableTextView groupNameView;
    /**
     * Tapping this row only reports the click for tracking.
     */
    LinearLayout groupNameLayout;
    TemplateTitleView titleView;
    TextView groupNameTextView;
    ConstraintLayout noDisturbLayout;
    ConstraintLayout stickLayout;
    TextView exitButton;
    /**
     * Shown by showGroupInfo for groups whose flag is 0; no code here hides it again.
     */
    LinearLayout extIntroLayout;
    DrawableTextView extIntroMoreButton;

    /**
     * Dissolve row; showGroupInfo hides it each time the group is shown, though its click handler
     * is still wired.
     */
    RelativeLayout deleteChatLayout;
    RelativeLayout transferLayout;
    RelativeLayout qrLayout;
    View qrDivider;

    /**
     * Notice row and its divider; showGroupNotice shows both only when the session permission
     * allows notices and the group has a non-empty owner id.
     */
    LinearLayout noticeLayout;
    View noticeDivider;
    DrawableTextView noticeTextView;

    /**
     * Arrow next to the notice, shown only to the owner.
     */
    DrawableTextView noticeArrow;

    RelativeLayout clearRecordLayout;

    /**
     * Displays the user's own name card in this group, or the account's real name when none is
     * set.
     */
    TextView remarkNameView;

    private LinearLayout headLayout;
    private ImageView headImageView;

    private View headArrowView;

    private View headDivider;

    /**
     * Built in initMemberList over the members list, so refilling that list is how the grid's
     * content changes.
     */
    private GroupMembersAdapter membersAdapter;
    /**
     * The grid's items: at most 15 real members, followed by optional "add" and "delete"
     * placeholder entries built in showMembers.
     */
    private ArrayList<OtherUserBean> members = new ArrayList<>();
    /**
     * The full member list as last loaded or edited; it drives the title count, the transfer size
     * checks and the lists handed to the add and delete pages.
     */
    private ArrayList<OtherUserBean> selectedMembers = new ArrayList<>();
    private LoginProvider accountInfo;
    /**
     * Recomputed by isOwnerOf whenever groupInfo is replaced; most owner-only controls and actions
     * check it.
     */
    private boolean isOwner;
    /**
     * Stays empty until initView sets it; empty disables isOwnerOf and makes inviteNonMembers skip
     * every user.
     */
    private String ownerId = "";
    private String TAG = "GroupDetailsActivity";
    public String groupId;
    /**
     * Session key for this group, built in initView as "group_" plus groupId with the Group type;
     * the session, message and group calls use it.
     */
    private QSessionIdPart sessionId;
    private QGroupInfo groupInfo;
    private QGroupNotice groupNotice;
    /**
     * Fetched once in initView; refreshGroupState reads the mute and pin flags from it, and
     * onDestroy evicts it from the SDK cache.
     */
    private QSessionInfo sessionInfo;

    /**
     * Built lazily by showPhotoPicker: index 0 calls onCamera and index 1 calls onAlbum on the
     * listener passed in.
     */
    private List<MenuItem<String, PhotoSourceListener>> photoOptions;
    private MenuDialog<String, PhotoSourceListener> photoPicker;
    /**
     * Single listener for the avatar source menu; it routes menu clicks back into runPhotoOption.
     */
    private PhotoCallbackHandler photoCallback = new PhotoCallbackHandler(this);

    /**
     * Refreshes parts of the screen when another page reports a change; it is registered in
     * initView and unregistered in onDestroy, both on the application context's
     * LocalBroadcastManager.
     */
    private BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(
                    this,
                    context,
                    intent
            );
            String action = intent.getAction();
            if ("update_success_Group_Notify_Edit".equals(action)) {
                // A notice edit refetches only the notice text.
                fetchGroupNotice(groupId);
            } else if ("modify_group_name_success".equals(action)) {
                // A rename reloads the group info without its member list.
                reloadGroup(groupId);
            } else if ("transfer_group_owner_success".equals(action)) {
                // An owner transfer reloads the detail and the members, since isOwner and the
                // owner's spot at the front of the grid change.
                loadGroupInfo();
            } else if ("modify_user_remark_name_success".equals(action)) {
                // A remark change reloads the user's own name card for this group.
                loadGroupMembers();
            }
        }
    };

    /**
     * Sets up a 5-column grid with 24 and 32 dimension spacing; five columns times three rows
     * gives the 15 slots that showMembers fills.
     */
    private void initMemberList() {
        RecyclerView memberRecyclerView = findViewById(R.id.group_member_recycler_view);
        memberRecyclerView.addItemDecoration(new GridLayoutItemSpaceItemDecoration(0,
                getResources().getDimensionPixelOffset(R.dimen.common_24),
                getResources().getDimensionPixelOffset(R.dimen.common_32), 5));
        memberRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        membersAdapter = new GroupMembersAdapter(this, members);
        memberRecyclerView.setAdapter(membersAdapter);
    }

    private void initTitle() {
        titleView.setTitleText(getResources().getString(R.string.group_setting_str));
    }

    /**
     * Session permissions decide whether the mute and pin rows appear at all, and the session's
     * own flags set the switches; with no session in the recent list nothing changes here.
     */
    private void initSwitchStates() {
        QSessionInfo si = getCurrentSessionInfo();
        if (si != null) {
            QPermission ssp = si.getHookPermission();
            noDisturbLayout.setVisibility(ssp.isNoDisturbing() ? View.VISIBLE : View.GONE);
            stickLayout.setVisibility(ssp.isOnTop() ? View.VISIBLE : View.GONE);
            setSwitchChecked(messageSwitch, si.isMuteNotify());
            setSwitchChecked(stickSwitch, si.isTop());
        }
    }

    private void setSwitchChecked(SwitchButton sw, boolean v) {
        if (v) {
            sw.showOpen();
        } else {
            sw.showClosed();
        }
    }

    /**
     * These four actions are the ones groupChangeReceiver handles; an action added there must also
     * be added here or it is never delivered.
     */
    private void registerGroupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_success_Group_Notify_Edit");
        filter.addAction("modify_group_name_success");
        filter.addAction("modify_user_remark_name_success");
        filter.addAction("transfer_group_owner_success");
        LocalBroadcastManager.getInstance(BaseApplication.appContext).registerReceiver(groupChangeReceiver, filter);
    }

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_im_group_operation;
    }

    /**
     * A DOWN event hides the keyboard when it lands outside the focused edit field and is then
     * dispatched as usual; other events go to the window first and fall back to onTouchEvent, as
     * the Activity default does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // hide the keyboard when the touch lands outside the focused view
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

    /**
     * The progress dialog opened here is closed when loadGroupInfo succeeds or fails through
     * onGroupLoaded or handleError; loadGroupMembers does not close it.
     */
    @Override
    public void initData() {
        super.initData();
        showProgressDialog();
        loadGroupInfo();
        loadGroupMembers();
    }

    /**
     * Uses membersAdapter and groupId, so it needs initView to have run first.
     */
    @Override
    public void initListener() {
        titleView.setBackListener(v -> onClickBack(v));
        membersAdapter.setListener((view, position) -> onMemberClick(view, position));

        findViewById(R.id.look_group_member).setOnClickListener(v -> onClickMembers(v));

        deleteChatLayout.setOnClickListener(v -> onClickDissolve(v));
        exitButton.setOnClickListener(v -> onClickExitGroup(v));

        extIntroMoreButton.setOnClickListener(v -> onClickExtIntro(v));
        transferLayout.setOnClickListener(v -> onClickTransfer(v));

        clearRecordLayout.setOnClickListener(v -> onClickClearMenu(v));
        qrLayout.setOnClickListener(v -> onClickQrCode(v));
        noticeTextView.setOnClickListener(v -> onClickNotice(v));

        messageSwitch.setOnClickListener(v -> onClickNoDisturb(v));
        stickSwitch.setOnClickListener(v -> onClickStick(v));

        remarkNameView.setOnClickListener(v -> onClickRemarkName(v));

        groupNameLayout.setOnClickListener(v -> onClickGroupName(v));

        headLayout.setOnClickListener(v -> onClickHead(v));

        // member and name changes of this session
        getCompositeDisposable().add(QimSdk.friendManager.observeSessionEvent(groupId, SessionEvent.SessionEventType.SessionMemberInfo)
                .subscribe(ev -> onSessionMembersChanged(ev), er -> onSessionMembersError(er)));
        // user info changes
        getCompositeDisposable().add(QimSdk.syncManager.observeAllChanges(UserInfoChangeEvent.EventType.UserInfoChange)
                .subscribe(ev -> onUserInfoChanged(ev), er -> {
                }));
    }

    @SensorsDataInstrumented
    private void onClickBack(View varr) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(varr);
    }

    /**
     * Binds the views, reads groupId from the intent, derives sessionId and loads the cached
     * session. An empty groupId calls finish, but the rest of the setup still runs in this call,
     * so the later steps must tolerate that state.
     */
    @Override
    public void initView(View rootView) {
        accountInfo = LoginProvider.LoginProviderHelper.getProvider();
        memberRecyclerView = findViewById(R.id.group_member_recycler_view);
        messageSwitch = findViewById(R.id.switch_btn_message);
        stickSwitch = findViewById(R.id.switch_btn_stick);
        updateGroupNameView = findViewById(R.id.canUpdateGroupName);
        groupNameView = findViewById(R.id.edit_group_name);
        groupNameLayout = findViewById(R.id.egName);
        titleView = findViewById(R.id.top_title);
        groupNameTextView = findViewById(R.id.tv_groupName);
        noDisturbLayout = findViewById(R.id.msg_keep_quiet);
        stickLayout = findViewById(R.id.msg_stick);

        exitButton = findViewById(R.id.exit_group_chat);
        extIntroLayout = findViewById(R.id.ext_group_intro_layout);
        extIntroMoreButton = findViewById(R.id.ext_group_intro_more_btn);

        deleteChatLayout = findViewById(R.id.delete_group_chat);
        transferLayout = findViewById(R.id.transfer_group_chat);

        qrLayout = findViewById(R.id.rl_group_qr);
        qrDivider = findViewById(R.id.rl_group_qr_divline);
        noticeLayout = findViewById(R.id.rl_group_notice);

        noticeDivider = findViewById(R.id.rl_group_notice_div);
        noticeTextView = findViewById(R.id.edit_group_notice_defult);

        noticeArrow = findViewById(R.id.edit_group_notice_defult_arrow);

        clearRecordLayout = findViewById(R.id.clear_chat_record);

        remarkNameView = findViewById(R.id.edit_remark_name);

        // Set by the static start method; without it the screen finishes below.
        groupId = getIntent().getStringExtra("groupId");
        sessionId = QSessionIdPart.create("group_" + groupId, SessionType.Group);
        // ownerId holds the current account's IM identifier. Every "is this me" check on this
        // screen compares against it.
        ownerId = accountInfo.getDeviceId();
        sessionInfo = QimSdk.sessionApi.getSessionInRecentList(sessionId.sessionId);

        headLayout = findViewById(R.id.rl_group_head_layout);
        headImageView = findViewById(R.id.group_head_iv);
        headArrowView = findViewById(R.id.arrow_change_head_iv);
        headDivider = findViewById(R.id.rl_group_head_div);

        // finish only schedules closing; execution continues into the setup below.
        if (TextUtils.isEmpty(groupId)) {
            finish();
        }
        initMemberList();
        initTitle();
        initSwitchStates();
        // Registered last, after the views the receiver touches have been bound.
        registerGroupReceiver();
    }

    /**
     * Fetches the group info alone, without a member list, and refreshes the owner flag, notice
     * and header; the member grid is left as it is.
     */
    private void reloadGroup(String groupID) {
        showProgressDialog();
        getCompositeDisposable().add(GroupApi.Companion
                .getGroupInfo(groupID).subscribe(x -> onGroupReloaded(x), e -> handleError(e)));
    }

    private void onGroupReloaded(QGroupInfo gr) throws Exception {
        closeProgressDialog();
        groupInfo = gr;

        // A null result keeps the old groupInfo in place and updates nothing.
        if (groupInfo != null) {
            isOwner = isOwnerOf(groupInfo);
            showGroupNotice(QGroupNotice.createTimGroupNotice(groupInfo));

            showGroupInfo();
        }
    }

    /**
     * Despite its name this loads the user's own name card in the group, not the member list; the
     * members arrive with loadGroupInfo.
     */
    private void loadGroupMembers() {
        getCompositeDisposable().add(QimSdk.chatRecordManager.getMyNameCard(groupId)
                .subscribe(r -> onRemarkLoaded(r), e -> handleError(e)));
    }

    /**
     * An empty or null name card falls back to the account's real name.
     */
    private void onRemarkLoaded(String rem) throws Exception {
        if (TextUtils.isEmpty(rem)) {
            remarkNameView.setText(accountInfo.getUserRealName());
        } else {
            remarkNameView.setText(rem);
        }
    }

    /**
     * Loads group info and members together and delivers on the main thread; onGroupLoaded applies
     * both.
     */
    private void loadGroupInfo() {
        getCompositeDisposable().add(GroupApi.Companion
                .getGroupDetail(groupId).compose(RxSchedulers.observeOnMainThread())
                .subscribe(r -> onGroupLoaded(r), e -> handleError(e)));
    }

    /**
     * Member management needs the feature flag and a group flag other than 2 or 3. Example: flag 3
     * with the feature on gives false, flag 1 gives true; before the group loads only the feature
     * flag counts.
     */
    private boolean canManageMembers() {
        if (groupInfo != null) {
            int ft = groupInfo.getInternalFlag();
            return (ft != 3) && ft != 2 && FeatureFlags.Companion.isQuerySearchSaasEnabled();
        }
        return FeatureFlags.Companion.isQuerySearchSaasEnabled();
    }

    /**
     * Keeps the previous groupInfo when the wrapper carries none, then refreshes the header,
     * notice and switches before the grid, with append true so selectedMembers is replaced by the
     * loaded list.
     */
    private void onGroupLoaded(GroupApi.GroupDetailWrraper pks) throws Exception {
        closeProgressDialog();

        if (pks != null) {
            groupInfo = pks.getGroupInfo();
        }
        if (groupInfo != null) {
            refreshGroupState();
            List<OtherUserBean> members = pks.getMemberLists();
            showMembers(members, true);
        }
    }

    /**
     * Order matters: isOwner must be recomputed before showGroupNotice, which uses it for the
     * notice arrow; the switches read the cached sessionInfo, and a missing session leaves both
     * closed.
     */
    private void refreshGroupState() {
        isOwner = isOwnerOf(groupInfo);
        showGroupNotice(QGroupNotice.createTimGroupNotice(groupInfo));

        showGroupInfo();

        setSwitchChecked(messageSwitch, sessionInfo != null && sessionInfo.isMuteNotify());
        setSwitchChecked(stickSwitch, sessionInfo != null && sessionInfo.isTop());
    }

    /**
     * The emitted value is not read; the switch is set to the inverse of the state captured before
     * the request.
     */
    private void applyNoDisturbResult(boolean oldValue, Boolean success) throws Exception {
        setSwitchChecked(messageSwitch, !oldValue);
    }

    private void applyStickResult(boolean oldValue, Boolean success) throws Exception {
        setSwitchChecked(stickSwitch, !oldValue);
    }

    /**
     * ApiException supplies its own code and message; any other error shows a fixed message, and a
     * null error only closes the progress dialog.
     */
    private void handleError(Throwable e) {
        closeProgressDialog();
        if (e != null) {
            if (e instanceof ApiException) {
                ApiException ae = (ApiException) e;
                showToastMessage(ae.code, ae.msg);
            } else {
                showToastMessage(-1, "\u672a\u77e5\u9519\u8bef");
            }
        }
    }

    /**
     * A message equal to the add_member_failure string is not shown; every other message appears
     * as a short toast.
     */
    private void showToastMessage(int errorCode, String errorMessage) {
        if (errorMessage.equals(getResources().getString(R.string.add_member_failure))) {
            return;
        }
        ToastUtils.showShortToast(this, errorMessage);
    }

    /**
     * Leaves through GroupApi using the group flag and session id; without loaded group info
     * nothing happens.
     */
    private void exitGroup() {
        if (groupInfo != null) {
            getCompositeDisposable().add(GroupApi.Companion
                    .leaveGroup(groupInfo.getInternalFlag(), sessionId).subscribe(s -> onLeaveResult(s), e -> handleError(e)));
        }
    }

    /**
     * A false result leaves the screen open without any message.
     */
    private void onLeaveResult(Boolean res) throws Exception {
        if (res) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.leave_group_success_str));
            finish();
        }

    }

    private void onDissolveResult(Boolean res) throws Exception {
        if (res) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.dissolve_group_chat_success_str));
            finish();
        }
    }

    /**
     * External groups (flag 0) first show a transfer rule dialog whose right button continues to
     * checkTransferOrOpen; other groups go straight to the transfer page.
     */
    private void checkOwnerThenTransfer(int requestCode) {
        if (groupInfo != null && groupInfo.getInternalFlag() == 0) {
            GroupTypeTags.showTransferExtGroupRuleContentDialog(this, (t, data) -> onTransferDialogConfirm(requestCode, t, data));
        } else {
            openTransferActivity(requestCode);
        }
    }

    /**
     * isOwnerTransferRequired returns false, so this condition never holds and the call always
     * reaches openTransferActivity.
     */
    private void checkTransferOrOpen(int requestCode) {
        if (groupInfo != null && groupInfo.getInternalFlag() == 0 && isOwnerTransferRequired()) {
            GroupTypeTags.showTransferExtGroupRuleDialog(this, (t, data) -> onTransferConfirm(requestCode, t, data));
        } else {
            openTransferActivity(requestCode);
        }
    }

    private void onTransferDialogConfirm(int requestCode, BaseDialog.DialogButtonType t, Object data) {
        if (t == BaseDialog.DialogButtonType.RIGHT) {
            checkTransferOrOpen(requestCode);
        }
    }

    private boolean isOwnerTransferRequired() {
        return false;
    }

    private void onTransferConfirm(int requestCode, BaseDialog.DialogButtonType t, Object data) {
        if (t == BaseDialog.DialogButtonType.RIGHT) {
            openSelectMemberPage(requestCode);
        }
    }

    /**
     * Request code 1003 marks transfer-and-exit for the transfer page, 1002 a plain transfer; the
     * answer returns through handleTransferResult with the same code. An empty owner id shows a
     * fixed toast instead of opening the page.
     */
    private void openTransferActivity(int requestCode) {
        if (groupInfo != null) {
            if (!TextUtils.isEmpty(groupInfo.getOwerId())) {
                Intent intent = new Intent(this, TransferGroupActivity.class)
                        .putExtra("the_owner_id", groupInfo.getOwerId())
                        .putExtra("group_flag", groupInfo.getInternalFlag())
                        .putExtra("transfer_and_exit", requestCode == 1003)
                        .putExtra("the_group_id", groupId)
                        .putExtra("companyId", groupInfo.getCompanyId())
                        .putExtra("the_company_name", groupInfo.getCompanyName());
                startActivityForResult(intent, requestCode);
            } else {
                showToastMessage(-1, "\u7fa4\u4e3b\u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
    }

    private void fetchGroupNotice(String groupID) {
        getCompositeDisposable().add(GroupApi.Companion
                .getUpdateGroupNotice(groupID)
                .subscribe(s -> showGroupNotice(s), e -> handleError(e)));
    }

    /**
     * Visibility and text are set independently: the notice row needs the session's notice
     * permission and a non-empty owner id, the arrow needs isOwner, and a null notice keeps the
     * previous text.
     */
    private void showGroupNotice(QGroupNotice n) {
        boolean hasPermission = false;
        QPermission perm = getHookPermission();
        if (perm != null && (perm.isGroupNotice())) {
            if (groupInfo != null) {
                String owner = groupInfo.getOwerId();
                if (!TextUtils.isEmpty(owner)) {
                    hasPermission = true;
                }
            }
        }
        int vs = hasPermission ? View.VISIBLE : View.GONE;
        noticeLayout.setVisibility(vs);
        noticeDivider.setVisibility(vs);
        noticeArrow.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        groupNotice = n;

        if (groupNotice != null) {
            noticeTextView.setText(groupNotice.getContent());
        }
    }

    /**
     * Applied on every group refresh: dissolve and transfer rows are hidden, the exit button and
     * QR rows shown, the name set and the avatar loaded with rounded corners.
     */
    private void showGroupInfo() {
        if (groupInfo != null) {
            int t = groupInfo.getInternalFlag();
            deleteChatLayout.setVisibility(View.GONE);
            transferLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
            groupNameView.setText(groupInfo.getName());
            updateGroupNameView.setVisibility(View.GONE);
            if (t == 0) {
                extIntroLayout.setVisibility(View.VISIBLE);
            }
            qrLayout.setVisibility(View.VISIBLE);
            qrDivider.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithCornerTransform(this, groupInfo.getIcon(), headImageView);
        }
    }

    /**
     * Compares the account id with the group owner id ignoring case; an empty account id or a null
     * group gives false.
     */
    private boolean isOwnerOf(QGroupInfo group) {
        if (!TextUtils.isEmpty(ownerId) && group != null) {
            return ownerId.equalsIgnoreCase(group.getOwerId());
        }
        return false;
    }

    /**
     * The owner either dissolves the group (when alone) or transfers it before leaving.
     */
    @SensorsDataInstrumented
    private void onClickExitGroup(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The owner first checks, off the main thread, whether he is the only member: alone he
        // dissolves, otherwise he transfers with code 1003 (transfer and exit); other members
        // confirm through the leave menu.
        if (isOwner) {
            getCompositeDisposable().add(checkSingleOwner()
                    .subscribe(s -> onOwnerLeaveResult(s), e -> onLeaveError(e)));

        } else {
            showLeaveDialog();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads all members of the group with no keyword on the IO scheduler and maps the list to
     * checkOnlySelf on it, delivering on the main thread.
     */
    private Observable<Boolean> checkSingleOwner() {
        return QimSdk.chatRecordManager.searchGroupMembers(groupId, null, false, false)
                .map(l -> checkOnlySelf(l))
                .compose(RxSchedulers.subscribeOnIo())
                .compose(RxSchedulers.observeOnMainThread());
    }

    /**
     * True only for exactly one member whose id equals the current account's IM identifier. An empty
     * list gives false.
     */
    private Boolean checkOnlySelf(List<QGroupMemberInfo> members) throws Exception {
        return (members.size() == 1) && (members.get(0).getDefaultName().equals(accountInfo.getDeviceId()));
    }

    /**
     * True dissolves the group directly; false goes to the transfer flow with code 1003.
     */
    private void onOwnerLeaveResult(Boolean onlyself) throws Exception {
        if (onlyself) {
            dissolveGroup();
        } else {
            checkOwnerThenTransfer(1003);
        }
    }

    /**
     * If the member search fails, the owner is sent to the transfer flow as though other members
     * exist.
     */
    private void onLeaveError(Throwable e) throws Exception {
        checkOwnerThenTransfer(1003);
    }

    /**
     * Runs only for the owner; on success onDissolveResult closes the screen.
     */
    private void dissolveGroup() {
        if (isOwner) {
            getCompositeDisposable().add(GroupApi.Companion
                    .disbandGroup(sessionId).subscribe(s -> onDissolveResult(s), e -> handleError(e)));

        }
    }

    /**
     * Looked up fresh on each call rather than reading the cached sessionInfo, so permission
     * checks see the SDK's current recent-list entry.
     */
    private QSessionInfo getCurrentSessionInfo() {
        return QimSdk.sessionApi.getSessionInRecentList(sessionId.sessionId);
    }

    private QPermission getHookPermission() {
        QSessionInfo si = getCurrentSessionInfo();
        if (si != null) {
            return si.getHookPermission();
        }
        return null;
    }

    /**
     * Opens the album picker with editing on; the chosen image goes to onAlbumPicked.
     */
    private void openGroupAlbum() {
        new PhotoPickerBuilder()
                .context(this)
                .needEdit(true).pickMode(PickMode.ALBUM).show(result -> onAlbumPicked(result));
    }

    /**
     * Only a non-empty path triggers the upload; the returned Unit satisfies the Kotlin callback
     * type.
     */
    private Unit onAlbumPicked(PhotoPickerResult result) {
        if (!TextUtils.isEmpty(result.getSingleMedia().getPath())) {
            uploadGroupHead(result.getSingleMedia().getPath());
        }
        return Unit.INSTANCE;
    }

    /**
     * Rebuilds the grid from a member list: with append true the list also replaces
     * selectedMembers; the owner moves to the front, the first limit entries fill the grid, and
     * placeholders follow. Example: an owner with 20 members in a manageable group with add and
     * delete permission sees 13 members plus "add" and "delete", 15 cells.
     */
    private void showMembers(List<OtherUserBean> members, boolean append) {
        if (groupInfo != null) {
            int limit = 0;
            if (members != null && members.size() > 0) {
                if (append) {
                    selectedMembers.clear();
                    selectedMembers.addAll(members);
                }
                // leave room in the grid for the add/delete buttons
                if (canManageMembers()) {
                    // Non-owners get at most one placeholder ("add"), so 14 members; owners may
                    // get "add" and "delete", so 13; without management no placeholders, so 15.
                    if (!isOwner) {
                        limit = 14;
                    } else {
                        limit = 13;
                    }
                } else {
                    limit = 15;
                }
                // Moving the owner from index i to 0 shifts the entries before i up by one while
                // i+1 stays put, so the loop still visits each remaining member once. With append
                // false the passed list is selectedMembers, so it is reordered in place.
                for (int i = 0; i < members.size(); i++) {
                    OtherUserBean memberItem = members.get(i);
                    memberItem.setEnable(false);

                    // the owner is moved to the front
                    if (!StringHelper.isBlank(groupInfo.getOwerId()) && groupInfo.getOwerId().equals(memberItem.getIdentifier())) {
                        memberItem.setTop(true);
                        memberItem.setBaseIndexTag("\u2191");
                        members.remove(memberItem);
                        members.add(0, memberItem);
                    }
                }
                // this.members is the adapter's own list, so it is cleared and refilled in place
                // rather than replaced.
                if (this.members != null) {
                    this.members.clear();
                    if (members.size() > limit) {
                        this.members.addAll(members.subList(0, limit));
                    } else {
                        this.members.addAll(members);
                    }


                    if (canManageMembers()) {
                        QPermission perm = getHookPermission();
                        if (perm != null) {
                            // The "add" cell needs add permission and a group that has a company;
                            // onMemberClick recognises it by the identifier "add".
                            if (perm.isAddUser() && !ChatInfoKt.getHasNoCompany(groupInfo)) {
                                this.members.add(new OtherUserBean("add", R.mipmap.common_add_member));
                            }

                            // The "delete" cell also needs isOwner; onMemberClick recognises it by
                            // the identifier "delete".
                            if (perm.isDelUser() && !ChatInfoKt.getHasNoCompany(groupInfo) && isOwner) {
                                this.members.add(new OtherUserBean("delete", R.mipmap.common_delete_member));
                            }
                        }
                    }
                }
            }
            // Passes the owner id to the adapter and updates the title even when the member list
            // is empty.
            membersAdapter.setKeyword(groupInfo.getOwerId());
            updateMemberTitle();
        }
    }

    /**
     * Shows the setting title with the size of selectedMembers, e.g. 12 members gives the title
     * followed by "(12)", plus a type label chosen from the group flag as a string.
     */
    private void updateMemberTitle() {
        if (groupInfo != null) {
            titleView.setTitleText(getResources().getString(R.string.group_setting_str) + "(" + selectedMembers.size() + ")");
            titleView.setShowTvTitleLabel(true);
            GroupTypeTags.bindGroupTypeText(titleView.getTvTitleLabel(), String.valueOf(groupInfo.getInternalFlag()));
        }
    }

    private void openGroupMembers() {
        if (groupInfo != null) {
            KtGroupMembersActivity.Companion.launch(this, groupInfo.getGroupId());
        }

    }

    /**
     * Opens the organisation picker through a route, excluding the current account, with the given
     * request code; the chosen user returns through handleUserSelected with result code 1001.
     */
    private void openSelectMemberPage(int requestCode) {
        String userName = accountInfo.getUserRealName2();
        String companyId = accountInfo.getCompanyId();
        ArrayList<String> noSelectedUserIds = new ArrayList<>();
        noSelectedUserIds.add(ownerId);
        new RouteBuilder("qzd://app/skipToStructureActivity")
                .setContext(this)
                .putExtra("companyName", userName)
                .putExtra("companyId", companyId)
                .putExtra("fromType", 1)
                .putExtra("requestCode", requestCode)
                .putExtra("noSelectedUserIds", noSelectedUserIds).start();
    }

    /**
     * Receives avatar menu clicks and the camera or album choice, holding the activity only weakly
     * so each callback does nothing once it has been collected.
     */
    class PhotoCallbackHandler implements MenuDialog.ItemClickListener, GroupDetailsActivity.PhotoSourceListener {

        private WeakReference<GroupDetailsActivity> activityRef;

        PhotoCallbackHandler(GroupDetailsActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void onItemClick(int index) {
            // runPhotoOption looks up the menu item at this index and passes this handler to it,
            // which then calls onCamera or onAlbum below.
            GroupDetailsActivity act = activityRef.get();
            if (act != null) {
                act.runPhotoOption(index, this);
            }
        }

        @Override
        public void onCamera() {
            GroupDetailsActivity act = activityRef.get();
            if (act != null) {
                act.openCamera();
            }
        }

        @Override
        public void onAlbum() {
            GroupDetailsActivity act = activityRef.get();
            if (act != null) {
                act.openGroupAlbum();
            }
        }
    }

    /**
     * Callbacks the avatar menu items call: onCamera leads to openCamera, onAlbum to
     * openGroupAlbum.
     */
    interface PhotoSourceListener {
        void onCamera();

        void onAlbum();
    }

    /**
     * Every result is offered to each handler; each checks its own request and result codes: 1000
     * add, 1001 delete, 1002 and 1003 transfer, 200 rename.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        handleSelectedContacts(requestCode, resultCode, data);
        handleDeletedMembers(requestCode, resultCode, data);
        handleUserSelected(requestCode, resultCode, data);
        handleTransferResult(requestCode, resultCode, data);
        handleRenameResult(requestCode, resultCode, data);
    }

    @SensorsDataInstrumented
    private void onClickNoDisturb(View v) {
        // The switch state before the request; the result handler shows its inverse.
        boolean oldValue = messageSwitch.isOpen();
        getCompositeDisposable().add(QimSdk.sessionApi.repNoDisturbingSession(sessionId, !oldValue).subscribe(rs -> applyNoDisturbResult(oldValue, rs), er -> handleError(er)));

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onClickStick(View v) {
        boolean oldValue = stickSwitch.isOpen();
        getCompositeDisposable().add(QimSdk.sessionApi.repOnTopSession(sessionId, !oldValue).subscribe(rs -> applyStickResult(oldValue, rs), er -> handleError(er)));

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDeleteMemberError(Throwable e) throws Exception {
        closeProgressDialog();
        handleError(e);
    }

    /**
     * Removes the current account from the picked users (first match only) and adds the rest with
     * an owner check; the server's updated group info then refreshes the screen.
     */
    private void transferAddMembers(List<OtherUserBean> users, String groupId) {
        for (int i = 0; i < users.size(); i++) {
            OtherUserBean user = users.get(i);
            if (!TextUtils.isEmpty(user.getIdentifier())) {
                if (user.getIdentifier().equals(ownerId)) {
                    users.remove(i);
                    break;
                }
            }
        }
        // An empty list after removing the current account, or no group info, sends no request.
        if (users.size() > 0 && groupInfo != null) {
            getCompositeDisposable().add(GroupApi.Companion
                    .addMembersWithOwnerCheck(groupInfo.getInternalFlag(), users, groupId)
                    .subscribe(p -> onTransferAddMembers(users, p), e -> handleError(e)));
        }
    }

    /**
     * A null group in the pair leaves the screen unchanged; otherwise the picked users are merged
     * into selectedMembers without duplicates and the grid rebuilt.
     */
    private void onTransferAddMembers(List<OtherUserBean> users, kotlin.Pair<Boolean, QGroupInfo> p) throws Exception {
        if (p.getSecond() != null) {
            groupInfo = p.getSecond();
            refreshGroupState();

            for (OtherUserBean su : users) {
                if (!selectedMembers.contains(su)) {
                    selectedMembers.add(su);
                }
            }
            showMembers(selectedMembers, false);
        }
    }

    /**
     * Drops the current account from the picked users (first match only), then adds the rest with
     * a progress dialog that onMembersAdded or handleError closes.
     */
    private void addMembersToGroup(List<OtherUserBean> users) {
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (!TextUtils.isEmpty(users.get(i).getIdentifier())) {
                    if (groupInfo != null) {
                        if (users.get(i).getIdentifier().equals(ownerId)) {
                            users.remove(i);
                            break;
                        }
                    }
                }
            }
            if (groupInfo != null) {
                showProgressDialog();
                getCompositeDisposable().add(GroupApi.Companion
                        .addMembers(groupInfo.getInternalFlag(), groupId, users)
                        .subscribe(p -> onMembersAdded(users, p), e -> handleError(e)));
            }
        }
    }

    /**
     * Merges the added users into selectedMembers without duplicates, rebuilds the grid with
     * append false, and clears the shared ChatContact selection state.
     */
    private void onMembersAdded(List<OtherUserBean> users, QGroupInfo p) throws Exception {
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (!selectedMembers.contains(users.get(i))) {
                    selectedMembers.add(users.get(i));
                }
            }
        }
        showMembers(selectedMembers, false);
        closeProgressDialog();
        ToastUtils.showShortToast(this, getResources().getString(R.string.add_members_success));
        ChatContact.clear();
    }

    /**
     * Invites users instead of adding them: everyone except the current account is kept, and the
     * current account only when his company differs from the group's. An empty account id keeps no
     * one, so no request is sent.
     */
    private void inviteNonMembers(List<OtherUserBean> users) {
        if (users != null && users.size() > 0) {
            List<OtherUserBean> changeUsers = new ArrayList<>();
            if (!TextUtils.isEmpty(ownerId)) {
                for (OtherUserBean user : users) {
                    if (!user.getIdentifier().equals(ownerId)) {
                        changeUsers.add(user);
                    } else if (groupInfo != null) {
                        if (!user.getCompanyId().equals(groupInfo.getCompanyId())) {
                            changeUsers.add(user);
                        }
                    }
                }
            }
            if (changeUsers.size() > 0) {
                List<QUserIdPart> clipped = GroupBeanConverter.toUserIdParts(changeUsers);
                if (clipped != null && clipped.size() > 0) {
                    QUserIdPart[] ps = clipped.toArray(new QUserIdPart[0]);
                    if (ps.length > 0) {
                        getCompositeDisposable().add(
                                GroupApi.Companion.inviteMembers(groupId, ps).subscribe(x -> onInviteResult(x), e -> handleError(e)));
                    }
                }
            }
        }
    }

    private void onInviteResult(Boolean x) throws Exception {
        ToastUtils.showShortToast(this, GroupDetailsActivity.this.getResources().getString(R.string.inviter_success_str));
    }

    /**
     * Does nothing until showPhotoPicker has built the options.
     */
    private void runPhotoOption(int index, PhotoSourceListener handler) {
        if (this.photoOptions != null) {
            photoOptions.get(index).getMenuItemCallBack().onItemClick(this, handler, "", index);
        }
    }

    /**
     * Runs the menu item's callback at the clicked index; the leave menu has a single item.
     */
    private void runLeaveItem(List items, int index) {
        ((MenuItem) items.get(index)).getMenuItemCallBack().onItemClick(this, null, null, index);
    }

    private void leaveGroupAction(Context context, Unit unit, Unit unit1, int index) {
        exitGroup();
    }

    /**
     * Builds a one-item confirmation menu in the given colour; choosing it calls exitGroup.
     */
    private void showLeaveDialog() {
        List items = new ArrayList<>();
        MenuItem leave = new MenuItem<>(getString(R.string.out_group_chat_str), (context, unit, unit1, position) -> leaveGroupAction(context, null, null, position));
        leave.setMenuStyle(getResources().getColor(R.color.common_cf525e));
        items.add(leave);

        MenuDialog selector = new MenuDialog<>(this, items);
        selector.setTitle(getResources().getString(R.string.leave_group_sec_confirm_info));
        selector.setItemClickListener((index) -> runLeaveItem(items, index));
        selector.open();
    }

    /**
     * Clears this session's stored messages through the SDK message center; a true result shows a
     * toast.
     */
    private void clearChatRecord(Context context, Unit unit, Unit unit1, int index) {
        getCompositeDisposable().add(QimSdk.messageCenter.clearSessionMessages(sessionId).subscribe(x -> onClearChatResult(x), e -> handleError(e)));
    }

    private void onClearChatResult(Boolean x) throws Exception {
        if (x) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.clear_msg_success_str));
        }
    }

    /**
     * Treats a click within 800 ms of the previous one as a repeat; callers still report the click
     * for tracking before returning.
     */
    private boolean isFastClick() {
        return ClickGuard.INSTANCE.isWithinInterval(800);
    }

    /**
     * Lets the user choose between taking a photo and picking one from the album.
     */
    private void showPhotoPicker() {
        // The options are built once and kept; a later call reuses them.
        if (photoOptions == null) {
            photoOptions = new ArrayList<>();
            photoOptions.add(new MenuItem<>("\u62cd\u7167", new GenericMenuItemCallBack<String, GroupDetailsActivity.PhotoSourceListener>() {
                @Override
                public void onItemClick(Context context, GroupDetailsActivity.PhotoSourceListener handler, String item, int position) {
                    handler.onCamera();
                }
            }));
            photoOptions.add(new MenuItem<>("\u624b\u673a\u76f8\u518c\u9009\u62e9", new GenericMenuItemCallBack<String, GroupDetailsActivity.PhotoSourceListener>() {
                @Override
                public void onItemClick(Context context, GroupDetailsActivity.PhotoSourceListener handler, String item, int position) {
                    handler.onAlbum();
                }
            }));
        }
        // The dialog is also built once; later calls refresh its items and listener before opening
        // it again.
        if (photoPicker == null) {
            photoPicker = new MenuDialog<>(this, photoOptions);
            photoPicker.setItemClickListener(photoCallback);
        } else {
            photoPicker.updateItems(photoOptions);
            photoPicker.setItemClickListener(photoCallback);
        }
        photoPicker.open();
    }

    /**
     * Starts this screen with the group id extra that initView reads.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    private Unit onCameraPicked(PhotoPickerResult result) {
        if (!TextUtils.isEmpty(result.getSingleMedia().getPath())) {
            uploadGroupHead(result.getSingleMedia().getPath());
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs once the camera permission is granted and opens the picker in camera mode with editing
     * on.
     */
    private Unit onCameraPermitted() {

        new PhotoPickerBuilder()
                .context(this)
                .needEdit(true).pickMode(PickMode.CAMERA).show(result -> onCameraPicked(result));
        return Unit.INSTANCE;
    }

    /**
     * Asks for the camera permission with a rationale; only on grant does onCameraPermitted open
     * the camera.
     */
    private void openCamera() {
        PermissionRequestsKt.requestPermissionWithRationale(GroupDetailsActivity.this, "android.permission.CAMERA",
                null, null, () -> onCameraPermitted());
    }

    /**
     * Sets the group avatar to the uploaded file's download location, passing null for the other
     * field.
     */
    private ObservableSource<QGroupInfo> createUploadSource(CommonFileUploadModel model) throws Exception {
        return GroupApi.Companion.modifyGroupInfo(sessionId, null, model.getDownloadLocation());
    }

    /**
     * Uploads the picked file, then chains the avatar change on the upload result; a missing file
     * shows a toast and sends nothing.
     */
    private void uploadGroupHead(String photoLocation) {
        File file = new File(photoLocation);
        if (file.exists()) {
            showProgressDialog();
            getCompositeDisposable().add(HttpClientKt.uploadFile(file)
                    .flatMap(r -> createUploadSource(r))
                    .subscribe(r -> onHeadUploaded(r), e -> onHeadUploadError(e)));
        } else {
            ToastUtils.showShortToastIfNotEmpty(this, "\u6587\u4ef6\u4e0d\u5b58\u5728");
        }
    }

    private void onHeadUploadError(Throwable e) throws Exception {
        closeProgressDialog();
        handleError(e);
    }

    /**
     * A null result keeps the old group info and picture.
     */
    private void onHeadUploaded(QGroupInfo ginfo) throws Exception {
        closeProgressDialog();
        if (ginfo != null) {
            groupInfo = ginfo;
            ImageLoader.loadImageWithCornerTransform(this, ginfo.getIcon(), headImageView);
        }
    }

    @SensorsDataInstrumented
    private void onClickQrCode(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        GroupQrCodeActivity.startGroupQrView(GroupDetailsActivity.this, groupId);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onClickMembers(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        openGroupMembers();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Asks for confirmation in a two-button dialog; only the right button dissolves the group.
     */
    @SensorsDataInstrumented
    private void onClickDissolve(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        DialogUtils.Companion.showTwoButtonWithContent(this, getResources().getString(R.string.dissolve_group_chat_str),
                getResources().getString(R.string.dissolve_chat_tip_str), getString(R.string.cancel),
                getResources().getString(R.string.dissolve_group_chat_str),
                (t, data) -> onDissolveConfirm(t, data), true, BaseDialog.DialogMode.ALL_DIS);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onClickNotice(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        onClickGroupNotice();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The second parameter is named groupInfo but is the dialog's data and is not used;
     * dissolveGroup reads the field.
     */
    private void onDissolveConfirm(BaseDialog.DialogButtonType mDialogButtonType, Object groupInfo) {
        if (mDialogButtonType == BaseDialog.DialogButtonType.RIGHT) {
            dissolveGroup();
        }
    }

    /**
     * Builds a one-item menu in the given colour; choosing it clears the chat history.
     */
    @SensorsDataInstrumented
    private void onClickClearMenu(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        final List items = new ArrayList<>();
        MenuItem clear = new MenuItem<>(getString(R.string.clear_msg), (context, unit, unit1, position) -> clearChatRecord(context, null, null, position));
        clear.setMenuStyle(getResources().getColor(R.color.common_cf525e));
        items.add(clear);

        MenuDialog selector = new MenuDialog<>(this, items);
        selector.setItemClickListener((index) -> runOperationItem(items, index));
        selector.open();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void runOperationItem(List items, int index) {
        ((MenuItem) items.get(index)).getMenuItemCallBack().onItemClick(this, null, null, index);
    }

    @SensorsDataInstrumented
    private void onClickRemarkName(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The editor is reset first so settings from an earlier use do not leak in. Its handler
        // saves the name card only for non-empty content, and the action given is one
        // groupChangeReceiver handles, where it reloads the remark.
        EditorConfigBuilder.INSTANCE
                .resetAndReturn()
                .withTitleBarName(getResources().getString(R.string.group_setting_remark_name))
                .withSessionId(groupId)
                .withBroadcastAction("modify_user_remark_name_success")
                .withEditorName(remarkNameView.getText().toString())
                .withNeedCheckEmpty(true)
                .withHintText(getResources().getString(R.string.group_setting_remark_name))
                .withEditorHandler((disposable, ctx, groupId, content, action, onSuccess, onFailure) -> {
                    if (!TextUtils.isEmpty(content))
                        disposable.add(QimSdk.chatRecordManager.setGroupNameCard(groupId, content).subscribe(r -> onSuccess.invoke(r), e -> onFailure.invoke(e)));
                }).openUpdateGroupName(this, 0);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onClickGroupName(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the owner of a group where members can be managed may change the avatar.
     */
    @SensorsDataInstrumented
    private void onClickHead(View v) {
        if (canManageMembers() && isOwner) {
            showPhotoPicker();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Plain transfer uses request code 1002, so the owner stays in the group afterwards.
     */
    @SensorsDataInstrumented
    private void onClickTransfer(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        checkOwnerThenTransfer(1002);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onClickExtIntro(View v) {
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        GroupTypeTags.showExternalGroupHelp(GroupDetailsActivity.this);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A non-blank notice opens the viewer, with editing allowed for the owner; with no notice only
     * the owner gets the editor, and anyone else gets nothing.
     */
    private void onClickGroupNotice() {
        if (groupInfo != null && !StringHelper.isBlank(groupInfo.getGroupNotification())) {
            openNoticeActivity();
        } else if (isOwner) {
            openEditNoticeActivity();
        }
    }

    private void openNoticeActivity() {
        Intent noticeIntent = new Intent(this, UpdateGroupNotifyActivity.class);
        noticeIntent.putExtra("the_group_notice", noticeTextView.getText().toString());
        noticeIntent.putExtra("the_group_id", groupId);

        if (groupInfo != null) {
            noticeIntent.putExtra("group_notice_publisher", groupInfo.getOwerId());
        }
        if (groupNotice != null) {
            noticeIntent.putExtra("group_notice_publishTime", groupNotice.getPublishTime());
        }
        if (isOwner) {
            noticeIntent.putExtra("group_notice_edit", true);
        } else {
            noticeIntent.putExtra("group_notice_edit", false);
        }
        startActivity(noticeIntent);
    }

    private void openEditNoticeActivity() {
        Intent noticeIntent = new Intent(this, UpdateGroupNotifyEditActivity.class);
        noticeIntent.putExtra("the_group_notice", noticeTextView.getText().toString());
        noticeIntent.putExtra("the_group_id", groupId);
        if (groupInfo != null) {
            noticeIntent.putExtra("group_notice_publisher", groupInfo.getOwerId());
        }
        if (groupNotice != null) {
            noticeIntent.putExtra("group_notice_publishTime", groupNotice.getPublishTime());
        }
        if (isOwner) {
            noticeIntent.putExtra("group_notice_edit", true);
        } else {
            noticeIntent.putExtra("group_notice_edit", false);
        }
        startActivity(noticeIntent);
    }

    /**
     * Result of transfer-and-leave: whatever the value, the screen shows the leave toast and
     * closes.
     */
    private void onDeleteMemberResult(Boolean r) throws Exception {
        closeProgressDialog();
        ToastUtils.showShortToast(this, getResources().getString(R.string.leave_group_success_str));
        finish();
    }

    private void onTransferError(Throwable e) throws Exception {
        closeProgressDialog();
        handleError(e);
    }

    /**
     * The group is reloaded before the result is checked, so the screen updates even on failure.
     */
    private void onTransferResult(Boolean r) throws Exception {
        loadGroupInfo();
        if (r) {
            sendBroadCast("transfer_group_owner_success");
            ToastUtils.showShortToast(GroupDetailsActivity.this, getResources().getString(R.string.transation_success_str));
        } else {
            ToastUtils.showShortToast(GroupDetailsActivity.this, getResources().getString(R.string.transation_fail_str));
        }
    }

    /**
     * Needs at least two known members (owner plus one) and loaded group info; otherwise nothing
     * is sent.
     */
    private void transferOwner(String transferId, String transferCompanyId) {
        if (selectedMembers.size() >= 2 && groupInfo != null) {
            showProgressDialog();
            QUserIdPart part = new QUserIdPart(transferId, transferCompanyId);
            getCompositeDisposable().add(GroupApi.Companion
                    .transferGroupOwner(groupInfo.getInternalFlag(), groupId, part)
                    .subscribe(r -> onTransferResult(r), e -> onTransferError(e)));
        }
    }

    /**
     * Transfers ownership and leaves in one call with the same two-member minimum;
     * onDeleteMemberResult then closes the screen.
     */
    private void transferOwnerById(String transferId) {
        if (selectedMembers.size() >= 2 && groupInfo != null) {
            showProgressDialog();
            getCompositeDisposable().add(GroupApi.Companion
                    .transferOwnerAndLeave(groupInfo.getInternalFlag(), groupId, transferId, sessionId)
                    .subscribe(r -> onDeleteMemberResult(r), e -> onDeleteMemberError(e)));
        }
    }

    /**
     * Needs the session's member-detail permission. The clicked entry's id picks the action: the
     * "delete" and "add" placeholders open their pages, any other id opens that user's detail
     * page.
     */
    private void onMemberClick(View view, int position) {
        QPermission perm = getHookPermission();
        if (perm != null && perm.isMemberDetail()) {
            String uid = members.get(position).getIdentifier();
            String companyId = members.get(position).getCompanyId();
            int userPlatform = members.get(position).userPlatform;
            switch (uid) {
                case "delete":
                    if (groupInfo != null) {
                        // An empty selectedMembers leaves the static list as it was.
                        if (selectedMembers.size() > 0) {
                            // The delete page reads its members from a static list on
                            // GroupDeleteMemberActivity.otherUserBeanList, not from the Intent. That list is
                            // refilled here before the page is opened.
                            if (GroupDeleteMemberActivity.otherUserBeanList != null) {
                                GroupDeleteMemberActivity.otherUserBeanList.clear();
                                GroupDeleteMemberActivity.otherUserBeanList.addAll(selectedMembers);
                            }
                        }

                        Intent intent = new Intent(this, GroupDeleteMemberActivity.class);
                        intent.putExtra("the_group_id", groupInfo.getGroupId());
                        intent.putExtra("the_owner_id", groupInfo.getOwerId());
                        intent.putExtra("group_flag", groupInfo.getInternalFlag());
                        // Request code 1001: the delete page answers with result code 1001 and the
                        // removed ids, handled by handleDeletedMembers.
                        startActivityForResult(intent, 1001);

                    }

                    break;
                case "add":
                    if (groupInfo != null) {
                        // Groups with flag 0, 1 or 6 stop at 2000 members with a toast.
                        if ((groupInfo.getInternalFlag() == 0 || groupInfo.getInternalFlag() == 1 || groupInfo.getInternalFlag() == 6)) {
                            if (selectedMembers.size() >= 2000) {
                                ToastUtils.showShortToast(GroupDetailsActivity.this, GroupDetailsActivity.this.getResources().getString(R.string.group_member_max_size_tip));
                                return;
                            }
                        }
                        // Seeds the shared selection list with the current members;
                        // handleSelectedContacts reads the same list back after result code 1001
                        // and clears it.
                        List<Object> mOldSelect = ChatContact.mCommonPersonSelectedBean;
                        if (mOldSelect != null) {
                            mOldSelect.clear();
                            mOldSelect.addAll(selectedMembers);
                        }

                        boolean external = false;
                        if (groupInfo.getInternalFlag() == 0) {
                            external = true;
                        }
                        // A group without company id shows a fixed toast and opens nothing.
                        if (groupInfo.getCompanyId() == null) {
                            ToastUtils.showShortToastIfNotEmpty(mQZDContext.getContext(), "\u7fa4\u4fe1\u606f\u6709\u8bef");
                            return;
                        }
                        // Request code 1000 brings the picked contacts back to
                        // handleSelectedContacts; external groups (flag 0) pass isCanAddExt as 1.
                        new RouteBuilder("qzd://app/org/skipToGroupSelectMemberActivityFormResult")
                                .setContext(this)

                                .putExtra("fromView", 3)
                                .putExtra("isCanAddExt", external ? 1 : 0)
                                .putExtra("requestCode", 1000)
                                .putExtra("companyId", groupInfo.getCompanyId())
                                .putExtra("companyName", groupInfo.getCompanyName())
                                .start();
                    }

                    break;
                default:
                    WebAndUserRouter.openUserDetail(this, companyId, uid, userPlatform, 1);
                    break;
            }
        }
    }

    /**
     * A null or empty member list changes nothing.
     */
    private void onSessionMembersChanged(SessionEvent ev) throws Exception {
        List<QGroupMemberInfo> members = ev.getMembers();
        if (members != null && members.size() > 0) {
            for (QGroupMemberInfo mi : members) {
                OtherUserBean user = GroupBeanConverter.toOtherUserBean(mi);
                updateMember(user);
            }
        }
    }

    private void onSessionMembersError(Throwable ev) throws Exception {

    }

    /**
     * Converts the changed user against the current groupInfo, which may still be null before the
     * first load, and updates the grid entry if present.
     */
    private void onUserInfoChanged(UserInfoChangeEvent ev) throws Exception {
        OtherUserBean me = GroupBeanConverter.fromGroupMember(ev.getUserInfo(), groupInfo);
        updateMember(me);
    }

    /**
     * Finds the entry with indexOf, which depends on OtherUserBean's equals, merges the new values
     * into it and redraws only that cell; members not in the grid are skipped.
     */
    private void updateMember(OtherUserBean me) {
        if (me != null) {
            int mi = members.indexOf(me);
            if (mi >= 0) {
                OtherUserBean ms = members.get(mi);
                ms.update(me);
                membersAdapter.notifyItemChanged(mi);
            }
        }
    }

    /**
     * Evicts the cached session, clears the shared single-selection list and the editor builder,
     * and unregisters the receiver before the base class cleanup.
     */
    @Override
    protected void onDestroy() {
        if (sessionInfo != null) {
            QimSdk.sessionApi.removeSessionInCache(sessionInfo.getSessionId());
        }
        ChatContact.mOldSingleSelect.clear();
        EditorConfigBuilder.INSTANCE.reset();
        LocalBroadcastManager.getInstance(BaseApplication.appContext).unregisterReceiver(groupChangeReceiver);
        super.onDestroy();
    }

    /**
     * Both codes read the chosen user from "transferId"; 1002 also reads "companyId" for a plain
     * transfer, while 1003 transfers and leaves.
     */
    private void handleTransferResult(int requestCode, int resultCode, Intent data) {
        if ((data != null && resultCode == Activity.RESULT_OK)) {
            if (requestCode == 1002) {
                String transferId = data.getStringExtra("transferId");
                String transferCompanyId = data.getStringExtra("companyId");
                transferOwner(transferId, transferCompanyId);
            } else if (requestCode == 1003) {
                String transferId = data.getStringExtra("transferId");
                transferOwnerById(transferId);
            }
        }
    }

    /**
     * Result code 1001 from the organisation picker: 1002 adds the chosen user and transfers to
     * him, 1003 adds him then transfers and leaves. Each turns the returned UserInfoModel into a
     * one-element OtherUserBean list.
     */
    private void handleUserSelected(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1001) {
            if (requestCode == 1002) {
                UserInfoModel user = (UserInfoModel) data.getSerializableExtra("bean");
                List<UserInfoModel> datas = new ArrayList<>();
                datas.add(user);
                List<OtherUserBean> beans = GroupBeanConverter.fromUserInfoList(datas);
                transferAddMembers(beans, groupId);
            } else if (requestCode == 1003) {
                UserInfoModel user = (UserInfoModel) data.getSerializableExtra("bean");
                List<UserInfoModel> datas = new ArrayList<>();
                datas.add(user);
                List<OtherUserBean> beans = GroupBeanConverter.fromUserInfoList(datas);
                transferAddMembersByUser(beans, groupId);
            }
        }
    }

    /**
     * Same removal of the current account as transferAddMembers, but the server call adds the
     * users, transfers ownership and leaves; success closes the screen.
     */
    private void transferAddMembersByUser(List<OtherUserBean> users, String groupId) {
        for (int i = 0; i < users.size(); i++) {
            OtherUserBean user = users.get(i);
            if (!TextUtils.isEmpty(user.getIdentifier())) {
                if (user.getIdentifier().equals(ownerId)) {
                    users.remove(i);
                    break;
                }
            }
        }
        if (users.size() > 0 && groupInfo != null) {
            getCompositeDisposable().add(
                    GroupApi.Companion.addMembersThenTransfer(groupInfo.getInternalFlag(), users, groupId, sessionId)
                            .subscribe(p -> onInvitedLeaveResult(p), e -> handleError(e)));
        }
    }

    private void onInvitedLeaveResult(Boolean p) throws Exception {
        ToastUtils.showShortToast(GroupDetailsActivity.this, GroupDetailsActivity.this.getResources().getString(R.string.leave_group_success_str));
        finish();
    }


    /**
     * Reads the picked contacts from the shared ChatContact list, converting non-OtherUserBean
     * entries, and clears the list before acting. Flags 0 and 4 add directly only for the owner
     * and otherwise invite with a toast; 1, 2, 3 and 6 add; any other flag is ignored.
     */
    private void handleSelectedContacts(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1001 && requestCode == 1000) {
            List<Object> origin = ChatContact.mCommonPersonSelectedBean;
            if (origin != null && origin.size() > 0) {
                List<OtherUserBean> datas = new ArrayList<>();
                for (int i = 0; i < ChatContact.mCommonPersonSelectedBean.size(); i++) {
                    if (ChatContact.mCommonPersonSelectedBean.get(i) instanceof OtherUserBean) {
                        datas.add((OtherUserBean) ChatContact.mCommonPersonSelectedBean.get(i));
                    } else {
                        datas.add(GroupBeanConverter.fromSelectPerson((CommonSelectPersonBean) ChatContact.mCommonPersonSelectedBean.get(i)));
                    }
                }

                ChatContact.mCommonPersonSelectedBean.clear();
                if (groupInfo != null) {
                    switch (groupInfo.getInternalFlag()) {
                        case 0:
                            if (isOwner) {
                                addMembersToGroup(datas);
                            } else {
                                inviteNonMembers(datas);
                                ToastUtils.showShortToast(this, getResources().getString(R.string.add_members_not_owner_tip));
                            }

                            break;
                        case 1:
                            addMembersToGroup(datas);
                            break;

                        case 2:
                            addMembersToGroup(datas);
                            break;
                        case 3:
                            addMembersToGroup(datas);
                            break;
                        case 4:
                            if (isOwner) {
                                addMembersToGroup(datas);
                            } else {
                                inviteNonMembers(datas);
                                ToastUtils.showShortToast(this, getResources().getString(R.string.add_members_not_owner_tip));
                            }

                            break;
                        case 6:
                            addMembersToGroup(datas);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Request code 200 with RESULT_OK sets the returned "group_name" text; groupInfo keeps its old
     * name.
     */
    private void handleRenameResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                String value = data.getStringExtra("group_name");
                groupNameView.setText(value);
            }
        }
    }

    /**
     * Removes the members reported by the delete page from selectedMembers and rebuilds the grid
     * with append false.
     */
    private void handleDeletedMembers(int requestCode, int resultCode, Intent data) {
        ArrayList<String> returnedData1 = null;
        ArrayList<String> returnedData2 = null;
        List<OtherUserBean> oldMember = null;
        if (resultCode == 1001 && requestCode == 1001) {
            // External groups (flag 0) return ids and companies as two parallel lists, and an
            // entry matches only when both agree at the same index. Example: "u1" with "c2"
            // removes u1 of company c2 and keeps u1 of c1.
            if (groupInfo != null && groupInfo.getInternalFlag() == 0) {
                returnedData1 = data.getStringArrayListExtra("delete_member_list");
                returnedData2 = data.getStringArrayListExtra("delete_member_company_list_extgroup");
                if (returnedData1 != null && returnedData2 != null) {
                    int len = selectedMembers.size();
                    oldMember = new ArrayList<>();
                    // The inner break stops at the first match, so each returned id removes at
                    // most one member.
                    for (int j = 0; j < returnedData1.size(); j++) {
                        for (int k = 0; k < len; k++) {
                            if (selectedMembers.get(k).getIdentifier().equals(returnedData1.get(j)) && selectedMembers.get(k).getCompanyId().equals(returnedData2.get(j))) {
                                oldMember.add(selectedMembers.get(k));
                                break;
                            }
                        }
                    }

                    selectedMembers.removeAll(oldMember);
                    showMembers(selectedMembers, false);
                }
            } else {
                // Other groups match on the identifier alone, again taking the first match for
                // each id.
                returnedData1 = data.getStringArrayListExtra("delete_member_list");
                if (returnedData1 != null) {
                    int len = selectedMembers.size();
                    oldMember = new ArrayList<>();
                    for (String mem : returnedData1) {
                        for (int k = 0; k < len; k++) {
                            if (selectedMembers.get(k).getIdentifier().equals(mem)) {
                                oldMember.add(selectedMembers.get(k));
                                break;
                            }
                        }
                    }

                    selectedMembers.removeAll(oldMember);
                    showMembers(selectedMembers, false);
                }
            }
        }
    }

    /**
     * Closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Back calls onBackPressed, which finishes, and then passes the key on; other keys return
     * false without reaching the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.onBackPressed();
                return super.onKeyDown(keyCode, event);
            default:
        }
        return false;
    }

}
