/*
 * Shows the current selection in a list and lets the user remove entries, in one of two modes read
 * from the launching intent. In chat mode the selection comes from the static lists
 * ChatContact.mDepartmentSelect and ChatContact.mSingleSelect, and removals in that mode also edit
 * those lists. Otherwise it comes from a serialized department list in the "datas" extra, which is
 * handed back as the activity result on finish. initView must run first, since it fills
 * selectedItems before initRecyclerView passes that list to ShowSelectedAdapter.
 */
package com.rallato.clientapp.org.department;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ref.WeakHolder;
import app.util4.StringHelper;

import com.rallato.clientapp.common.widget.DividerLinearItemDecoration;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.department.adpter.ShowSelectedAdapter;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.clientapp.widget.activitys.OldBaseBlackStatusActivity;
import com.rallato.greendao.contact.ContactInfo;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.bean.org.ChatContact;
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;
import com.rallato.library.views.WrapContentLinearLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DisplayGroupSelectActivity extends OldBaseBlackStatusActivity{

    private RecyclerView recyclerView;

    private TemplateTitleView titleView;

    /**
     * Display list for the adapter: in chat mode departments come first, then single users, so a
     * position splits between the two ChatContact lists.
     */
    private List<Object> selectedItems = new ArrayList<>();

    private ShowSelectedAdapter adapter;

    private String deleteFlag;

    @Override
    public WeakHolder createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_select_layout;
    }

    /**
     * Used only outside chat mode; kept index-aligned with selectedItems so one position removes
     * the same department from both.
     */
    private List<CurrentOneLevelDepartmentBean> departments = new ArrayList<>();
    /**
     * Read from the "isChat" extra, defaulting to true when the extra is absent.
     */
    private boolean chatMode;

    @Override
    public void finish() {
        // The result is set before super.finish() because Android delivers only a result set
        // before the activity finishes; the title bar's back button also ends up here.
        setResultData();
        super.finish();
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.select_recyclerview);
        titleView = findViewById(R.id.top_title);
        deleteFlag = getIntent().getStringExtra("isDelete");
        chatMode = getIntent().getBooleanExtra("isChat", true);

        if (!chatMode) {
            // The extra is cast without a check and must hold a list of
            // CurrentOneLevelDepartmentBean; the title then shows its size through the
            // select_department_num format string.
            departments.addAll((List<CurrentOneLevelDepartmentBean>) getIntent().getSerializableExtra("datas"));
            selectedItems.addAll(departments);
            titleView.setTitleText(String.format(getResources().getString(R.string.select_department_num), "" + selectedItems.size()));
        } else {
            loadSelectedItems();
        }

        initRecyclerView();
        initBackListener();
    }

    private void updateTitle() {
        // Counts people, not entries: each single user counts one and a department adds its
        // members field, so two users plus departments of 3 and 5 members give 10. Entries of
        // other types add 0.
        int size = ChatContact.mSingleSelect.size() + ChatContact.mDepartmentSelect.stream().mapToInt((onelevelDepartmentBean) -> {
            return onelevelDepartmentBean instanceof CurrentOneLevelDepartmentBean ? ((CurrentOneLevelDepartmentBean) onelevelDepartmentBean).members : 0;
        }).sum();
        // A total of zero shows the prompt title instead of a count.
        if (size > 0) {
            titleView.setTitleText("已选择" + size + "人");
        } else {
            titleView.setTitleText("请选择人数");
        }
    }

    private void loadSelectedItems() {
        updateTitle();
        selectedItems.addAll(ChatContact.mDepartmentSelect);
        selectedItems.addAll(ChatContact.mSingleSelect);
    }

    private void initBackListener() {
        titleView.setBackListener(this::onBackClicked);
    }


    @SuppressLint("NewApi")
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerLinearItemDecoration(this));
        adapter = new ShowSelectedAdapter(this, selectedItems);
        // Member counts beside department names are shown only in chat mode.
        adapter.setShowCount(chatMode);
        adapter.setItemClickListener(this::onItemRemoveClick);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onItemRemoveClick(View view, int position) {
        if (chatMode) {
            // selectedItems holds the selected departments first, then the selected users
            if (selectedItems.get(position) instanceof CurrentOneLevelDepartmentBean) {
                // Departments come first in selectedItems, so the display position is also their
                // index in mDepartmentSelect.
                ChatContact.mDepartmentSelect.remove(position);
            } else if (selectedItems.get(position) instanceof OtherUserBean) {
                // Users follow the departments, so the department count is subtracted: with 2
                // departments, position 3 maps to index 1 of mSingleSelect.
                ChatContact.mSingleSelect.remove(position - ChatContact.mDepartmentSelect.size());
            } else if (selectedItems.get(position) instanceof ContactInfo) {
                ChatContact.mSingleSelect.remove(position - ChatContact.mDepartmentSelect.size());
            }

            selectedItems.remove(position);
            updateTitle();
            adapter.notifyDataSetChanged();
        } else {
            selectedItems.remove(position);
            departments.remove(position);
            titleView.setTitleText(String.format(getResources().getString(R.string.select_department_num), "" + selectedItems.size()));
            adapter.notifyDataSetChanged();
        }
    }

    private void setResultData() {
        // With a missing or blank "isDelete" extra, code 1001 is set without data; outside chat
        // mode the second setResult then replaces it with one carrying the remaining departments.
        if (StringHelper.isBlank(deleteFlag)) {
            setResult(1001);
        }
        if (!chatMode) {
            Intent data = new Intent();
            data.putExtra("datas", (Serializable) departments);
            setResult(1001, data);
        }
    }
}
