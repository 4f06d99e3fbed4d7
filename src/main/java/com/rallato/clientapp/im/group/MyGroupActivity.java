/*
 * Lists the groups the user belongs to, fetched once from the group manager, and opens a group's
 * conversation when tapped. showGroups refills the list shared with the adapter in place and
 * switches between the list and the empty view. A load error shows its message when there is one,
 * then shows an empty result. The one subscription is cleared in onDestroy.
 */
package com.rallato.clientapp.im.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import api.QimSdk;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.chat.CvsDetailActivity;
import com.rallato.clientapp.im.group.adapter.MyGroupAdapter;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.vendor.TemplateTitleView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.rallato.vendor.commonui.emptyview.bean.EmptyData;
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import callback.ItemClickListener;

/**
 * 我的群组界面
 */
public class MyGroupActivity extends BaseWhiteStatusActivity implements ItemClickListener {

    EmptyCombinationView emptyLayout;
    RecyclerView groupList;
    SmartRefreshLayout refreshLayout;

    private MyGroupAdapter adapter;
    private CompositeDisposable disposables;
    /**
     * Shared with the adapter and never reassigned, so showGroups refills it in place.
     */
    private List<QGroupInfo> groups = new ArrayList<>();

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_my_group;
    }


    @Override
    public void initView(View view) {
        emptyLayout = findViewById(R.id.empty_layout);
        groupList = findViewById(R.id.my_group_list_view);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        disposables = new CompositeDisposable();
        TemplateTitleView templateTitleView = findViewById(R.id.top_title);
        templateTitleView.setTitleText(getResources().getString(R.string.im_my_group));
        emptyLayout.setEmptyData(new EmptyData(R.mipmap.commonui_empty_content,
                getString(R.string.empty_group),null,null,null,null,null,null));
        groupList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MyGroupAdapter(this,groups,this);
        groupList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Load errors show the message, if any, and switch the screen to the empty view.
        disposables.add(QimSdk.groupManager.requestMyGroups().subscribe(this::showGroups, throwable -> {
            if (throwable.getMessage() != null) {
                Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
            showGroups(new ArrayList<>());
        }));
    }

    private void showGroups(List<QGroupInfo> data) throws Exception {
        // A null or empty result shows the empty view and hides the list. Any other result hides
        // the empty view.
        boolean isEmpty = data == null || data.isEmpty();
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        groupList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        groups.clear();
        groups.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * 打开我的群组界面
     *
     * @param context  上下文信息
     */
    public static void startMyGroupView(Context context) {
        Intent intent = new Intent(context, MyGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            // clear() disposes the held subscription but leaves the container reusable. The null
            // check covers a destroy before initView.
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes groups. The conversation is opened with the group id and its
        // conversation type converted to the value CvsDetailActivity expects.
        QGroupInfo qGroupInfo = groups.get(position);
        CvsDetailActivity.start(this,qGroupInfo.getGroupId(),qGroupInfo.getConversationTypeEnum().convertTIMConversationTypeValue());
    }
}
