/*
 * Screen for picking labels grouped under parent labels and returning the choice to the caller. On
 * startup it reads a comma-separated key string from the intent and asks ExtPersonPresenter to
 * load labels. When a LabelList arrives in refreshData, it builds the list adapter, pre-fills the
 * selection map from matching keys and wires up clicks. Each click updates a map that holds at
 * most one label per parent index and refreshes the confirm button. Confirming puts that map in
 * the result intent and finishes.
 */
package com.rallato.clientapp.org.ixvelio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.common.RouteNavigationKt;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.ixvelio.adapter.LabelListAdapter;
import com.rallato.clientapp.org.ixvelio.bean.LabelVoListBean;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util4.ToastUtils;

import app.label2.ParentLabelVo;

import app.label3.ListLayoutUtil;

import app.person.ExtPersonPresenter;
import app.person.ExtPersonView;

import app.label2.LabelList;

public class GetLabelListActivity extends BaseActivity implements ExtPersonView {

    private TemplateTitleView titleView;
    private RecyclerView recyclerView;
    private ExtPersonPresenter presenter;
    private List<ParentLabelVo> parentLabels = new ArrayList<>();
    /**
     * Keyed by parent row index. Because each key holds one bean, choosing a second label under
     * the same parent replaces the first.
     */
    private HashMap<Integer, LabelVoListBean> selectedLabels = new HashMap<>();
    /**
     * Stays false until the user taps a label, so pre-filled selections alone leave confirm
     * disabled.
     */
    private AtomicBoolean hasUserSelected = new AtomicBoolean(false);
    /**
     * Comma-separated keyCodes of labels to pre-select. It is overwritten from the intent in
     * initView and may become null there.
     */
    private String selectedLabelKeys = "";

    private void updateSelection(int parentBeanPosition, int labelVoListBeanPosition) {
        // Reads the bean after LabelListAdapter has called selectItem on the row's LabelAdapter.
        // If the bean is selected it is stored under its parent index; otherwise that parent's
        // entry is removed.
        LabelVoListBean labelVoListBean = parentLabels.get(parentBeanPosition).getLabelVoList().get(labelVoListBeanPosition);
        if (labelVoListBean.isSelect()) {
            selectedLabels.put(parentBeanPosition, labelVoListBean);
        } else {
            selectedLabels.remove(parentBeanPosition);
        }
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        submitSelection();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLabelSelected(final View view, final int parentBeanPosition, final int labelVoListBeanPosition) {
        hasUserSelected.set(true);
        updateSelection(parentBeanPosition, labelVoListBeanPosition);
        updateConfirmButton();
    }

    private void goToLogin() {
        // Opens the login route with null extra arguments. Both loginTimeOut and
        // startToLoginActivity come here.
        RouteNavigationKt.openLogin(this,null,null,null);
    }

    private void updateConfirmButton() {
        // Example: a first tap that selects a label gives true and size 1, so the button is
        // enabled in common_3e59cc. Deselecting that label empties the map, and the button is
        // dimmed with common_3e59cc_p60.
        final boolean change = hasUserSelected.get() && selectedLabels.size() > 0;
        titleView.setMoreTextEnabledWithColor(change, change ? R.color.common_3e59cc : R.color.common_3e59cc_p60);
    }

    private void submitSelection() {
        Arrays.sort(selectedLabels.keySet().toArray());
        Intent intent = new Intent();
        // 选中的数据存放在Bundle中
        intent.putExtra("selectLabel", selectedLabels);
        // The whole map of parent index to LabelVoListBean goes back under the "selectLabel" extra
        // with RESULT_OK.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_get_labellist;
    }

    @Override
    public void errorUiDoAction(int requestPosition, String errorMsg) {
        ToastUtils.showShortToastIfNotEmpty(this, errorMsg);
    }

    @Override
    public void initData() {
        // The presenter is created only once. The activity serves as both its context and its
        // view, and the base activity's disposable container is passed in.
        if (presenter == null) {
            presenter = new ExtPersonPresenter(this, this, getCompositeDisposable());
        }
        presenter.loadLabels();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        titleView = findViewById(R.id.top_title);
        titleView.setMoreTextAction(this::onConfirmClick);
        recyclerView = findViewById(R.id.rv_label);
        // Read here, before any data arrives, because refreshData uses it both for the adapter and
        // for pre-filling selectedLabels.
        selectedLabelKeys = getIntent().getStringExtra("selectLables");
        recyclerView.setLayoutManager(ListLayoutUtil.createLayoutManager(this, OrientationHelper.VERTICAL));
    }

    @Override
    public void loginTimeOut() {
        goToLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public <T extends Object> void refreshData(T obj, int requestPosition) {
        // Only a LabelList result is handled; other response types are ignored.
        if (obj instanceof LabelList) {
            LabelList labelList = (LabelList) obj;
            List<ParentLabelVo> parentLabelVoList = labelList.getParentLabelVoList();
            if (parentLabelVoList != null) {
                // New parents are appended to parentLabels, which the adapter below uses directly
                // as its item list.
                parentLabels.addAll(parentLabelVoList);
            }
            //判断是否预选择标签
            LabelListAdapter adapter = new LabelListAdapter(this, parentLabels);
            // The adapter gets the same keys, so each row marks its matching beans as selected
            // when bound.
            adapter.setSelectedKeys(selectedLabelKeys);
            // Pre-filling runs only when both the keys and the loaded list are non-null. The loop
            // index i is used as the parent key, the same index the click handler passes later.
            if (!(selectedLabelKeys == null) && !(parentLabelVoList == null)) {
                for (int i = 0; i < parentLabelVoList.size(); i++) {
                    List<LabelVoListBean> labelVoList = parentLabelVoList.get(i).getLabelVoList();
                    if (labelVoList != null) {
                        Iterator<LabelVoListBean> parentLabelIterator = labelVoList.iterator();

                        while (parentLabelIterator.hasNext()) {
                            LabelVoListBean labelVoListBean = parentLabelIterator.next();

                            // Exact test against the comma-separated keys. Several matches under
                            // one parent leave only the last one in the map.
                            if (Arrays.asList(selectedLabelKeys.split(",")).contains(labelVoListBean.keyCode)) {
                                selectedLabels.put(i, labelVoListBean);
                            }
                        }
                    }
                }
            }
            recyclerView.setAdapter(adapter);
            // LabelListAdapter hands this listener to each holder in onCreateViewHolder, so only
            // holders created after this call receive it.
            adapter.setItemClickListener(this::onLabelSelected);

        }

    }

    @Override
    public void showToastMessage(int requestPosition, String errorMsg) {
        // Any message shown here goes through the same empty-tolerant toast as errorUiDoAction.
        ToastUtils.showShortToastIfNotEmpty(this, errorMsg);
    }

    @Override
    public void startToLoginActivity() {
        goToLogin();
    }
}
