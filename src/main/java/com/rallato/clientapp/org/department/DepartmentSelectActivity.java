/*
 * Lets the user pick departments by drilling down an organization tree one level at a time, and
 * returns the picks to the caller with result code 1001 under the "datas" extra. The labels list
 * is a breadcrumb trail whose positions map to levels. Tapping a row's child area appends a label
 * and asks the presenter for that department's children; these arrive in onDepartmentsLoaded and
 * replace the departments list the adapter shows. selectedDepartments persists across levels and
 * is matched to freshly loaded rows by equals in syncSelectionState. In single mode a row tap
 * returns at once; in multi mode taps toggle rows and the select button returns the whole set.
 */
package com.rallato.clientapp.org.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.LoginProvider;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.department.adpter.SelectDepartmentAdapter;
import com.rallato.clientapp.org.department.adpter.StructureLabelAdapter;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.library.BaseApplication;
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;
import com.rallato.library.views.WrapContentLinearLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity;

import app.org.DepartmentBean;

import contract.DepartmentSelectView;

import model.DepartmentModel;

import app.signature.viewmodel.StateViewImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import presenter.DepartmentSelectPresenter;

import app.util4.KeyboardUtils;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import app.label3.ListLayoutUtil;

import listener.ItemChildClickListener;
import listener.SelectListener;

public class DepartmentSelectActivity extends BaseMVPActivity<DepartmentSelectPresenter> implements DepartmentSelectView, View.OnClickListener {

    TemplateTitleView titleView;

    RecyclerView tabRecyclerView;

    RelativeLayout addDepartmentLayout;

    LinearLayout allSelectLayout;

    CheckBox allSelectCheckBox;

    RecyclerView departmentRecyclerView;

    TextView selectTitleView;

    TextView selectButton;

    RelativeLayout selectLayout;

    /**
     * Index 0 is the home String; every label added after it is a DepartmentBean, which
     * navigateToLevel relies on when casting.
     */
    private List<Object> labels=new ArrayList();//标签
    /**
     * The same list instance is handed to departmentAdapter, so every change to it must be
     * followed by a notify call.
     */
    private List<CurrentOneLevelDepartmentBean> departments =new ArrayList();//部门
    /**
     * Holds selections across all levels; initView replaces it with the caller's preselected list
     * or a new empty one.
     */
    private List<CurrentOneLevelDepartmentBean> selectedDepartments =new ArrayList();//已选部门

    private SelectDepartmentAdapter departmentAdapter;

    public StructureLabelAdapter structureLabelAdapter;

    private StateViewImpl helper;

    private String companyId;
    private String rootDepartmentName;
    private String titleName;//标题

    private int currentIndex=0;//当前选中的位置

    private CurrentOneLevelDepartmentBean rootDepartment;//根部门

    /**
     * The initial true is overwritten in initView, where a missing isSingle extra means multi
     * mode.
     */
    private boolean singleSelect=true;//单选

    /**
     * Lazily builds a synthetic top entry (id "0", parent "-1", marked as having children) named
     * after rootDepartmentName. The cached instance is reused, so its select flag survives leaving
     * the level and coming back, and its name is fixed at the first call.
     */
    private CurrentOneLevelDepartmentBean getRootDepartment(){
        if (rootDepartment==null){
            rootDepartment=new CurrentOneLevelDepartmentBean();
            rootDepartment.setDepartmentId("0");
            rootDepartment.setDepartmentParentId("-1");
            rootDepartment.setHasChildren(1);
            rootDepartment.setDepartmentName(rootDepartmentName);
        }
        return rootDepartment;
    }

    /**
     * 加载根部门数据
     */
    private void loadRootDepartments() {
        CurrentOneLevelDepartmentBean root = getRootDepartment();
        departments.clear();
        departments.add(root);
        // Copies the flag from any preselected entry equal to the root, for example one passed in
        // through the datas extra.
        syncSelectionState(departments);
        refreshSelectionState();
    }

    /**
     * 初始化标签和部门列表的RecyclerView。
     */
    private void initRecyclerViews() {
        // 设置标签列表
        labels.clear();

        labels.add("首页");

        WrapContentLinearLayoutManager tabLinearLayoutManager=new WrapContentLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        tabRecyclerView.setLayoutManager(tabLinearLayoutManager);
        tabRecyclerView.setItemAnimator(new DefaultItemAnimator());
        structureLabelAdapter=new StructureLabelAdapter(this,labels,false);
        tabRecyclerView.setAdapter(structureLabelAdapter);
        // Tapping breadcrumb position p returns to that level and drops every label after p.
        structureLabelAdapter.setItemClickListener((v, position) -> onLabelClick(v,position));
        // Keep this before the adapter is created: it fills departments without notifying, and the
        // adapter below is built on that same list.
        loadRootDepartments();

        // 设置部门列表
        WrapContentLinearLayoutManager departmentLinearLayoutManager=new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        departmentRecyclerView.setLayoutManager(departmentLinearLayoutManager);
        departmentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        departmentAdapter =new SelectDepartmentAdapter(this, departments);
        departmentAdapter.setSingleSelect(singleSelect);
        departmentRecyclerView.setAdapter(departmentAdapter);
        departmentAdapter.setItemClickListener(new SelectListener() {
            @Override
            public void onSelect(View v, int position) {
                CurrentOneLevelDepartmentBean dept=departments.get(position);
                // Single mode: the tapped department becomes the whole selection and the screen
                // returns it immediately.
                if (singleSelect){//单选
                    selectedDepartments.clear();
                    selectedDepartments.add(dept);
                    submitSelection();
                }else{//多选
                    // Multi mode toggles the row's flag. remove and contains go by equals, so an
                    // equal entry carried over from another level or from the intent is matched
                    // too.
                    if (dept.isSelect()){
                        dept.setSelect(false);
                        selectedDepartments.remove(dept);
                    }else{
                        dept.setSelect(true);
                        if (!selectedDepartments.contains(dept)){
                            selectedDepartments.add(dept);
                        }
                    }
                    // Rechecks the select-all box against the current level and updates the
                    // counter and button, then redraws only this row.
                    refreshSelectionState();
                    departmentAdapter.notifyItemChanged(position);
                }
            }
        });
        departmentAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onChildClick(View v, int position) {
                // Drill-down: pushes the tapped department as a new breadcrumb and requests its
                // children; the visible rows are replaced in onDepartmentsLoaded.
                DepartmentBean label=new DepartmentBean();
                label.setDepartmentId(departments.get(position).getDepartmentId());
                label.setDepartmentName(departments.get(position).getDepartmentName());
                labels.add(label);
                structureLabelAdapter.notifyDataSetChanged();
                tabRecyclerView.scrollToPosition(labels.size()-1);
                updateAllSelectVisibility(label.getDepartmentId());
                mPresenter.loadChildDepartments(companyId, label.getDepartmentId(), helper);
            }
        });
    }
    /**
     * 标签被点击时调用的方法。
     * @param view
     * @param position 标签的位置
     */
    private void onLabelClick(View view,int position) {
        navigateToLevel(position);
    }

    /**
     * The title's back arrow acts like the system back key, so it moves up one breadcrumb level
     * rather than closing at once.
     */
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Closes without setting a result here, so no selection is handed back from this path.
     */
    @SensorsDataInstrumented
    private void onMoreClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The checkbox reflects only the current level, while the counter reflects the selection
     * across all levels.
     */
    private void refreshSelectionState(){
        boolean allSelect=isAllSelected();
        allSelectCheckBox.setChecked(allSelect);
        refreshSelectedCount();
    }

    private void updateAllSelectVisibility(String id){
        // "-1" is the sentinel navigateToLevel passes for the top level, where select-all is
        // hidden; on other levels it shows only in multi mode.
        if (id.equals("-1")){
            allSelectLayout.setVisibility(View.GONE);
        }else{
            if (singleSelect){
                allSelectLayout.setVisibility(View.GONE);
            }else{
                allSelectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshSelectedCount(){
        // The select button is enabled only while at least one department is chosen.
        if (selectedDepartments.size() > 0) {
            selectButton.setEnabled(true);
        } else {
            selectButton.setEnabled(false);
        }
        // Formats the count into select_department_num and colors the count text with
        // color_3e59cc; with 3 selected, "3" is inserted into the text and highlighted.
        selectTitleView.setText(StringHelper.colorKeyword(BaseApplication.instance, String.format(getResources().getString(R.string.select_department_num), selectedDepartments.size() + ""), selectedDepartments.size() + "", R.color.color_3e59cc));
    }

    /**
     * Uses the same contract that onActivityResult expects back from DisplayGroupSelectActivity:
     * result code 1001 with the list under "datas".
     */
    private void submitSelection() {
        Intent mIntent = new Intent();
        mIntent.putExtra("datas", (Serializable) selectedDepartments);
        setResult(1001, mIntent);
        finish();
    }

    /**
     * True when every row on the current level is flagged; an empty level counts as all selected,
     * so the box is checked.
     */
    private boolean isAllSelected(){
        for (CurrentOneLevelDepartmentBean dept:departments){
            if (!dept.isSelect){
                return false;
            }
        }
        return true;
    }

    /**
     * Applies one flag to every row on the current level and adds those rows to, or removes them
     * from, the cross-level selection. The checkbox is set by the caller beforehand, so only the
     * counter is refreshed here.
     */
    private void selectAll(boolean isAll){
        for (CurrentOneLevelDepartmentBean dept:departments){
            dept.setSelect(isAll);
        }
        departmentAdapter.notifyDataSetChanged();
        if (isAll){
            for (CurrentOneLevelDepartmentBean dept:departments){
                if (!selectedDepartments.contains(dept)){
                    selectedDepartments.add(dept);
                }
            }
        }else{
            for (CurrentOneLevelDepartmentBean dept:departments){
                selectedDepartments.remove(dept);
            }
        }
        refreshSelectedCount();
    }

    /**
     * For each row in current, copies the flag from the first selected entry that equals it but is
     * a different object. For example, a freshly loaded row equal to a stored selected one becomes
     * selected. The same object is skipped because it already carries its own flag.
     */
    private void syncSelectionState(List<CurrentOneLevelDepartmentBean> current){
        for (CurrentOneLevelDepartmentBean dept:current){
            for (int i=0;i<selectedDepartments.size();i++){
                CurrentOneLevelDepartmentBean sdept=selectedDepartments.get(i);
                if (sdept!=dept&& sdept.equals(dept)){
                    dept.setSelect(sdept.isSelect);
                    break;
                }
            }
        }
    }

    private void navigateToLevel(int position) {
        // onBackPressed passes labels.size()-2, which is -1 when only the home label remains, so
        // back on the top level closes the screen.
        if (position<0){//关闭界面
            finish();
            return;
        }
        currentIndex=position;
        // Position 0 rebuilds the top level locally from the cached root, with no request.
        if (position==0){
            updateAllSelectVisibility("-1");
            departments.clear();
            departments.add(getRootDepartment());
            departmentAdapter.notifyDataSetChanged();
        }else if(position!=labels.size()-1){//其它部门
            String id=((DepartmentBean) labels.get(position)).getDepartmentId();//得到点击位置的部门id

            updateAllSelectVisibility(id);
            mPresenter.loadChildDepartments(companyId, id, helper);
        }
        // Trims from the end so the indexes still to be removed stay valid.
        for (int i=labels.size()-1;i>position;i--){ // 移除后面的标签
            labels.remove(i);
        }
        structureLabelAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before the first getRootDepartment call, which captures rootDepartmentName, and
     * before any child load, which sends companyId.
     */
    public void initCompanyInfo(){
        LoginProvider session= LoginProvider.LoginProviderHelper.getProvider();
        companyId= session.getCompanyId();
        rootDepartmentName= session.getUserRealName2();
    }

    @Override
    public void onDepartmentsLoaded(List<CurrentOneLevelDepartmentBean> data) {
        // 部门数据加载完成后的处理逻辑
        departments.clear();
        departments.addAll(data);
        // Selection flags are carried onto the new rows only in multi mode.
        if (!singleSelect){
            syncSelectionState(data);
            refreshSelectionState();
        }
        departmentAdapter.notifyDataSetChanged();
    }

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_department_select_org;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused EditText, the soft keyboard is hidden before normal
        // dispatch. Other actions go straight to the window and then to onTouchEvent, as the
        // framework's Activity dispatch does apart from its down-only user-interaction hook.
        if (ev.getAction()== MotionEvent.ACTION_DOWN){
            View view=getCurrentFocus();
            if(ListLayoutUtil.isOutsideEditText(view, ev)){
                KeyboardUtils.hideKeyboardFromView(view);
            }
            return super.dispatchTouchEvent(ev);
        }else{
            return getWindow().superDispatchTouchEvent(ev)||onTouchEvent(ev);
        }
    }

    @Override
    public void errorUiDoAction(int state, String msg) {
        // On a load failure the message is shown if non-empty, and the list is emptied so rows
        // from the previous level are not left on screen.
        ToastUtils.showShortToastIfNotEmpty(this, msg);
        departments.clear();
        departmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView(View v) {
        titleView=findViewById(R.id.top_title);
        tabRecyclerView=findViewById(R.id.tab_recycler_view);
        addDepartmentLayout=findViewById(R.id.add_department_rly);
        allSelectLayout=findViewById(R.id.all_select_lly);
        allSelectCheckBox=findViewById(R.id.all_select_cb);
        departmentRecyclerView=findViewById(R.id.department_recycler_view);
        selectTitleView=findViewById(R.id.select_title);
        selectButton=findViewById(R.id.select_btn);
        selectLayout=findViewById(R.id.select_layout);
        
        addDepartmentLayout.setOnClickListener(this);
        selectTitleView.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        allSelectLayout.setOnClickListener(this);

        // Preselected departments from the caller; this is null when the extra is absent and is
        // replaced below before any list code reads it.
        selectedDepartments = (List<CurrentOneLevelDepartmentBean>) getIntent().getSerializableExtra("datas");
        singleSelect=getIntent().getBooleanExtra("isSingle",false);
        titleName= getIntent().getStringExtra("titleName");//标题
        if (StringHelper.isBlank(titleName)){
            titleName="添加同事";
        }
        // Select-all starts hidden in both modes and is shown later by updateAllSelectVisibility;
        // the selected-count bar appears only in multi mode.
        if (singleSelect){
            allSelectLayout.setVisibility(View.GONE);//全选
            selectLayout.setVisibility(View.GONE);//已选
        }else{
            allSelectLayout.setVisibility(View.GONE);//全选
            selectLayout.setVisibility(View.VISIBLE);//已选
        }
        if (selectedDepartments==null){
            selectedDepartments=new ArrayList<>();
        }
        titleView.setTitleText(titleName);
        titleView.getmImgBack().setOnClickListener(this::onBackClick);
        titleView.setMoreTextAction(this::onMoreClick);

        // Order matters: company info supplies the root name and the companyId that
        // initRecyclerViews uses, and selectedDepartments must already be non-null when it syncs.
        initCompanyInfo();
        initRecyclerViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from DisplayGroupSelectActivity (request 1000), where the selection may have been
        // edited. The returned list replaces the local one, and the current level's flags are
        // rebuilt from it.
        if (requestCode == 1000 && resultCode == 1001 && !StringHelper.isEmptyValue(data)) {
            List<CurrentOneLevelDepartmentBean> datas = (List<CurrentOneLevelDepartmentBean>) data.getSerializableExtra("datas");
            selectedDepartments.clear();
            selectedDepartments.addAll(datas);
            //原来列表的数据清空
            for (CurrentOneLevelDepartmentBean dept:departments){
                dept.setSelect(false);
            }
            //根据已选部门来同步部门信息
            syncSelectionState(departments);
            refreshSelectionState();
            departmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps up one breadcrumb level; with only the home label left the position is -1 and the
        // screen closes.
        navigateToLevel(labels.size()-2);
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // helper is passed along with every child-department load request.
        helper=new StateViewImpl(this, true,false);
        DepartmentModel model=new DepartmentModel();
        // 实例不在此处保存
        new DepartmentSelectPresenter(this,model);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId=v.getId();
        // Flips the checkbox first, then applies its new state to every row on the current level.
        if (viewId==R.id.all_select_lly){
            allSelectCheckBox.setChecked(!allSelectCheckBox.isChecked());
            selectAll(allSelectCheckBox.isChecked());
        }else if (viewId==R.id.add_department_rly){
            // 无操作
        }else if (viewId==R.id.select_title){
            // Opens the selected-list screen only when something is chosen; its result comes back
            // in onActivityResult as request 1000.
            if (selectedDepartments.size() > 0) {
                Intent mIntent = new Intent(this, DisplayGroupSelectActivity.class);
                mIntent.putExtra("datas", (Serializable) selectedDepartments);
                mIntent.putExtra("isChat", false);
                startActivityForResult(mIntent, 1000);
            }
        }else if (viewId==R.id.select_btn){
            submitSelection();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        labels.clear();
        super.onDestroy();
    }
}
