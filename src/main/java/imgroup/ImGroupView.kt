/*
 * View contract for group members, adding pull-to-refresh completion and load failure with an
 * error code and message.
 */
package imgroup

import com.rallato.clientapp.im.group.presenter.GroupMemberPresenter
import op.Adapter
import op.ToastView

interface ImGroupView : Adapter<GroupMemberPresenter>, ToastView {

    /*下拉刷新完成*/
    fun onRefreshComplete()

    fun onLoadFailed(errorCode: Int, errorMsg: String)
}
