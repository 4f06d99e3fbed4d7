/*
 * Shows a group's details from a serialized GroupInfo passed in the intent and lets the user join
 * or enter its chat. launch puts the GroupInfo extra; initView reads it, fills the header views
 * and sets up the horizontal member list. mAddType chooses the button's behaviour: values 0 to 2
 * ask the presenter to add this device's account to the group, 3 opens the conversation directly.
 * When the presenter reports completion through onRefreshComplete, the conversation opens and this
 * screen closes.
 */
package com.rallato.clientapp.im.group;

import app.config.LoginProvider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.chat.CvsDetailActivity;
import com.rallato.clientapp.im.group.adapter.GroupMembersAdapter;
import com.rallato.clientapp.im.group.presenter.GroupMemberPresenter;
import com.rallato.clientapp.vendor.DrawableTextView;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity;

import imgroup.ImGroupView;

import app.qim.group.GroupIdRepository;

import app.signature.viewmodel.StateViewImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util4.ToastUtils;
import app.util4.ImageLoader;
import app.util4.StringHelper;

import app.label3.ListLayoutUtil;

import app.group.GroupInfo;

public class GroupInfoActivity extends BaseMVPActivity<GroupMemberPresenter> implements ImGroupView, View.OnClickListener {

    DrawableTextView grounMemberNumber;
    RecyclerView mRecyclerView;
    TextView tvGroupName;
    ImageView mGroupHead;
    TemplateTitleView mTitleView;
    TextView tvGroupNameLeft;
    TextView tvCompanyName;
    Button btnJoinGroupChat;
    TextView tvGroupType;
    /**
     * Conversation type forwarded to CvsDetailActivity together with the group id.
     */
    private int mConversation;
    /**
     * From GroupInfo: 0, 1 and 2 mean join, 3 means enter; any other value leaves the button text
     * from the layout and a click only tracks.
     */
    private int mAddType;
    private String mOwerId;
    private String mGroupId;
    private String mGroupName;
    private String mCompanyName;
    /**
     * The single account submitted when joining.
     */
    private String mDeviceId;
    private GroupMembersAdapter mAdapter;
    private int mInternalFlag;

    /**
     * Starts empty and backs the horizontal member adapter.
     */
    private List<OtherUserBean> mGroupMemberList = new ArrayList<>();
    private StateViewImpl stateView;
    private LoginProvider loginProvider;

    public static void launch(Context context, GroupInfo mGroupInfoBean) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("GroupInfoBean", mGroupInfoBean);
        context.startActivity(intent);
    }

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_group_info;
    }

    @Override
    public void initListener() {
        mTitleView.setTitleText("群信息");
        mTitleView.setBackListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onDestroy() {
        if (mGroupMemberList != null) {
            mGroupMemberList.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initView(View v) {
        loginProvider = LoginProvider.LoginProviderHelper.getProvider();
        grounMemberNumber = (DrawableTextView) findViewById(R.id.group_member_number);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_member_recycler_view);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mGroupHead = (ImageView) findViewById(R.id.group_head);
        mTitleView = (TemplateTitleView) findViewById(R.id.top_title);
        tvGroupNameLeft = (TextView) findViewById(R.id.tv_groupName);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        btnJoinGroupChat = (Button) findViewById(R.id.join_group_chat);
        tvGroupType = (TextView) findViewById(R.id.group_type);

        btnJoinGroupChat.setOnClickListener(this);

        //传递group bean对象
        Intent intent = getIntent();
        // Fields and views are filled only when the extra is present; otherwise the screen keeps
        // its layout defaults.
        Serializable serializable = intent.getSerializableExtra("GroupInfoBean");
        if (serializable != null) {
            GroupInfo mGroupInfoBean = (GroupInfo) serializable;
            mOwerId = mGroupInfoBean.getOwerId();
            mGroupId = String.valueOf(mGroupInfoBean.getGroupId());
            mConversation = mGroupInfoBean.getConversation();
            mAddType = mGroupInfoBean.getAddType();
            mInternalFlag = mGroupInfoBean.getInternalFlag();
            mCompanyName = mGroupInfoBean.getCompanyName();
            GroupTypeTags.bindGroupType(tvGroupType, mInternalFlag);
            if (mAddType == 0 || mAddType == 1 || mAddType == 2) {
                btnJoinGroupChat.setText("加入群聊");
            } else if (mAddType == 3) {
                btnJoinGroupChat.setText("进入群聊");
            }
            mGroupName = mGroupInfoBean.getName();
            tvGroupNameLeft.setText(mGroupName);
            tvCompanyName.setText(mCompanyName);
            tvGroupName.setText(mGroupInfoBean.getName());
            // Prefixing "" turns the count into a String, so setText does not read the int as a
            // resource id.
            grounMemberNumber.setText("" + mGroupInfoBean.getMemCount());
            ImageLoader.loadCommonAvatarImage(this, mGroupInfoBean.getIcon(), mGroupHead);
            mDeviceId = loginProvider.getDeviceId();
            mRecyclerView.setLayoutManager(ListLayoutUtil.createLayoutManager(this, LinearLayout.HORIZONTAL));
            mAdapter = new GroupMembersAdapter(this, mGroupMemberList);
            mRecyclerView.setAdapter(mAdapter);
            // initListener is called here explicitly, after the title view has been found.
            initListener();
        }
    }

    @Override
    public void onRefreshComplete() {
        // Called after a successful join: opens the conversation, then closes this screen so back
        // does not return here.
        CvsDetailActivity.start(this, mGroupId, mConversation);
        finish();
    }

    @Override
    public void onLoadFailed(int i, String s) {
        ToastUtils.showShortToastIfNotEmpty(this, s);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.join_group_chat) {
            if (mAddType == 0 || mAddType == 1 || mAddType == 2) {
                // With a blank device id the join click sends nothing.
                if (!StringHelper.isBlank(mDeviceId)) {
                    List<String> accounts = new ArrayList<>();
                    accounts.add(mDeviceId);
                    mPresenter.addGroupMembers(stateView, mGroupId, accounts);
                }
            } else if (mAddType == 3) {
                CvsDetailActivity.start(this, mGroupId, mConversation);
                finish();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // stateView is the view state object passed to addGroupMembers when joining.
        stateView = new StateViewImpl(this, true, false);
        new GroupMemberPresenter(this, new GroupIdRepository());
    }
}
