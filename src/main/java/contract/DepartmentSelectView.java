package contract;

import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;

import java.util.List;

import op.ToastView;

/** The department picker screen: shows the departments of the opened level, or the load error. */
public interface DepartmentSelectView extends ToastView {
    void onDepartmentsLoaded(List<CurrentOneLevelDepartmentBean> data);

    void errorUiDoAction(int state, String msg);
}
