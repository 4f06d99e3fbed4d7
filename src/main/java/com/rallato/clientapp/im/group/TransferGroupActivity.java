/*
 * Lets the user pick one group member as the new group owner and returns that choice to the
 * caller. initView reads the group, owner, company and mode extras from the intent. initData wires
 * the list, sticky headers and index bar around memberList and starts loading. initListener then
 * attaches handlers, including one on the adapter that initData creates. Loaded members are
 * filtered into memberList; a click selects one and enables the confirm button, whose dialog ends
 * the activity with RESULT_OK carrying transferId and companyId. A member picked on the search
 * screen comes back instead through onActivityResult under request code 1001.
 */
package com.rallato.clientapp.im.group;

import app.config.LoginProvider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.route.RouteBuilder;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.group.adapter.TransferGroupAdapter;
import com.rallato.clientapp.im.group.presenter.GroupApi;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.http.ExceptionHandler;
import com.rallato.library.sidebar.IndexBar.widget.IndexBar;
import com.rallato.library.sidebar.suspension.SuspensionDecoration;
import com.rallato.library.views.WrapContentLinearLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import app.dialog2.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import app.net3.ApiException;

public class TransferGroupActivity extends BaseWhiteStatusActivity {

    TemplateTitleView titleView;
    RecyclerView recyclerView;
    IndexBar indexBar;
    TextView sideBarHint;
    ClearEditText searchEditText;

    /**
     * Holds only the filtered candidates; onMemberClick indexes it by the adapter's click
     * position, so its order must match the rows the adapter shows.
     */
    private List<OtherUserBean> memberList=new ArrayList<>();

    private SuspensionDecoration suspensionDecoration;
    private TransferGroupAdapter adapter;

    private String groupId;
    private String ownerId;
    private String currentUserId;
    /**
     * Group flag from the group_flag extra, -1 when absent; it is passed to the adapter and to the
     * search page.
     */
    private int flag;

    /**
     * Both are set by onMemberClick: selectedName is shown in the confirm dialog, and
     * selectedIdentifier becomes the transferId result.
     */
    private String selectedName;
    private String selectedIdentifier;
    /**
     * Decides which confirm dialog onMoreClick shows, and is forwarded to the search page as
     * isTranAndExit.
     */
    private boolean transferAndExit;
    /**
     * Sent to GroupApi when loading. A member click replaces it with that member's companyId when
     * that is non-empty, and the value is returned alongside transferId.
     */
    private  String companyId = "";
    private  String companyName = "";


    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_show_group_members;
    }

    @Override
    public void initData() {
        super.initData();
        WrapContentLinearLayoutManager mManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(mManager);
        // The adapter is created here, so initListener, which registers the click listener on it,
        // depends on initData having run first.
        adapter = new TransferGroupAdapter(this,memberList);
        adapter.setPosition(flag);
        recyclerView.setAdapter(adapter);
        suspensionDecoration = new SuspensionDecoration(this,memberList);
        recyclerView.addItemDecoration(suspensionDecoration);
        //初始化
        indexBar.setHintTextView(sideBarHint).setNeedRealIndex(true).setRecyclerView(recyclerView).setLayoutManager(mManager);

        loadMembers(groupId);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setListener((view, position) -> onMemberClick(view,position));
        titleView.setMoreTextAction((view)-> onMoreClick(view));
        // Not focusable, so a tap opens the separate search screen instead of letting the user
        // type here.
        searchEditText.setFocusable(false);
        searchEditText.setOnClickListener(this::onSearchClick);
    }

    @Override
    public void initView(View view) {
        titleView = findViewById(R.id.top_title);
        recyclerView = findViewById(R.id.group_member_recycler_view);
        indexBar = findViewById(R.id.indexBar);
        sideBarHint = findViewById(R.id.tvSideBarHint);
        searchEditText = findViewById(R.id.search_et);
        searchEditText.setVisibility(View.VISIBLE);

        groupId = getIntent().getStringExtra("the_group_id");
        ownerId = getIntent().getStringExtra("the_owner_id");
        companyId = getIntent().getStringExtra("companyId");
        companyName =getIntent().getStringExtra("the_company_name");
        flag=getIntent().getIntExtra("group_flag",-1);
        transferAndExit=getIntent().getBooleanExtra("transfer_and_exit",false);
        // This value from the login provider is compared with member identifiers in
        // onMembersLoaded, so the current user is left out of the candidates.
        currentUserId = LoginProvider.LoginProviderHelper.getProvider().getDeviceId();
        titleView.setTitleText(getResources().getString(R.string.transfer_group));
        titleView.getMoreTextView().setText(R.string.confirm);
        titleView.getMoreTextView().setVisibility(View.VISIBLE);
        titleView.setMoreTextColor(getResources().getColor(R.color.common_white));
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) titleView.getMoreTextView().getLayoutParams();
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.common_32));
        titleView.getMoreTextView().setLayoutParams(linearParams);
        titleView.getMoreTextView().setPadding(getResources().getDimensionPixelSize(R.dimen.common_20),
                getResources().getDimensionPixelSize(R.dimen.common_10),
                getResources().getDimensionPixelSize(R.dimen.common_20),
                getResources().getDimensionPixelSize(R.dimen.common_10));
        titleView.getMoreTextView().setBackgroundResource(R.drawable.common_btn_sure_selector);
        // Confirm starts disabled; onMemberClick enables it once a member is chosen.
        setMoreEnabled(0);
    }
    /**
     * A status of 0 disables the confirm text, and any other value enables it.
     */
    private void setMoreEnabled(int status){
        if(status==0){
            titleView.getMoreTextView().setEnabled(false);
        }else{
            titleView.getMoreTextView().setEnabled(true);
        }

    }

    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        String resultPagePath = "qzd://app/im/getGroupMembersSearchFragment" +
                "?groupId=" + groupId +
                "&flag=" + flag +
                "&ownerId=" + ownerId +
                "&isTranAndExit=" + transferAndExit;
        // Request code 1001 is the value onActivityResult checks for a member chosen on the search
        // screen.
        new RouteBuilder("qzd://app/search/common")
                .setContext(this)
                .putExtra("resultPagePath", resultPagePath)
                .putExtra("searchKey", null)
                .putExtra("realTimeSearch", Boolean.TRUE)
                .putExtra("isAlterSoftWindow", Boolean.TRUE)
                .putExtra("requestCode", 1001)
                .putExtra("firstTimedSearch", Boolean.FALSE)
                .startWithCallback(null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void finishWithResult(String identifier, String companyId) {
        Intent intent = new Intent();
        intent.putExtra("transferId", identifier);
        intent.putExtra("companyId", companyId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only an ApiException reaches the user, as a toast of its msg; showToastMessage ignores the
     * code.
     */
    private void handleError(Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof ApiException) {
                ApiException apiException = (ApiException) throwable;
                this.showToastMessage(apiException.code, apiException.msg);
            } else {
                ExceptionHandler.toApiException(throwable);
            }
        }
    }

    /**
     * The subscription goes into the activity's composite disposable. onMembersLoaded receives the
     * converted list, and errors go to handleError.
     */
    private void loadMembers(String groupId) {
        getCompositeDisposable().add(
                GroupApi.Companion.getAllMembers(groupId, companyId, companyName)
                        .map(GroupBeanConverter::toOtherUserBeans)
                        .subscribe(this::onMembersLoaded, this::handleError)
        );
    }

    /**
     * Keeps members whose userPlatform is 1 and who are not the current user, appends them to
     * memberList, then hands the same list to the sticky-header decoration and the index bar. A
     * null value changes nothing, and a second call would append rather than replace.
     */
    private void onMembersLoaded(List value) throws Exception {
        if (value != null) {
            List<OtherUserBean> filteredMembers = new ArrayList<>();
            for (OtherUserBean item : (List<OtherUserBean>) value) {
                if (item.userPlatform == 1 && !item.getIdentifier().equals(currentUserId)) {
                    filteredMembers.add(item);
                }
            }
            memberList.addAll(filteredMembers);
            suspensionDecoration.setData(memberList);
            adapter.setOwnerId(ownerId);
            indexBar.setSourceData(memberList).invalidate();
        }
    }



    private void onMemberClick(View v, int position) {
        setMoreEnabled(1);
        OtherUserBean selectedItem = memberList.get(position);
        if (selectedItem != null) {
            if (!TextUtils.isEmpty(selectedItem.getShowName())) {
                // A username of Li with showName Manager gives "Li(Manager)"; without a showName
                // it is just the username.
                selectedName = selectedItem.getUsername() + "(" + selectedItem.getShowName() + ")";
            } else {
                selectedName = selectedItem.getUsername();
            }
            selectedIdentifier = selectedItem.getIdentifier();
            // companyId keeps its intent value unless the chosen member carries its own.
            if(!TextUtils.isEmpty(selectedItem.getCompanyId())){
                companyId = selectedItem.getCompanyId();
            }
            selectedItem.setSelect(true);
            memberList.set(position, selectedItem);
            // Clears every other member, so only the clicked one stays selected.
            for (int i = 0; i < memberList.size(); i++) {
                if (i == position) continue;
                memberList.get(i).setSelect(false);
            }
        }
        adapter.setOwnerId(ownerId);
    }

    private void onTransferConfirmed(BaseDialog.DialogButtonType buttonType, Object data) {
        // Only the right-hand button confirms; any other button leaves the activity open with the
        // selection kept.
        if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
            finishWithResult(selectedIdentifier, companyId);
        }
    }

    private void onTransferDialogResult(BaseDialog.DialogButtonType buttonType, Object data) {
        if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
            finishWithResult(selectedIdentifier, companyId);
        }
    }

    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        // transferAndExit picks showNewOwnerExitDialog over showNewOwnerDialog; both route the
        // right button to finishWithResult with the same selection.
        if(transferAndExit){
            GroupTypeTags.showNewOwnerExitDialog(this,selectedName,
                    (buttonType, data)->{
                        onTransferConfirmed(buttonType,data);
                    });
        }else{
            GroupTypeTags.showNewOwnerDialog(this,selectedName,
                    (buttonType, data)->{
                        onTransferDialogResult(buttonType,data);
                    });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showToastMessage(int i, String message) {
        ToastUtils.showShortToastIfNotEmpty(this,message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result with a non-blank transferId ends the activity at once, with an empty
        // companyId rather than the one tracked from list clicks.
        if(requestCode==1001&&null!=data){
            String id=data.getStringExtra("transferId");
            if(!StringHelper.isBlank(id)){
                finishWithResult(id,"");
            }
        }
    }
}
