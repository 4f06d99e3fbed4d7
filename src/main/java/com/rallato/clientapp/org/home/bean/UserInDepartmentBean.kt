package com.rallato.clientapp.org.home.bean

import android.content.Context
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.itemview.left30Factory
import com.rallato.clientapp.org.R
import com.rallato.clientapp.vendor.DrawableTextView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.group.ItemType
import app.route.RouteBuilder
import org.fendarel.OrgNavigator
import java.io.Serializable

/**
 * Represents a department row the user belongs to, for stripe lists. The title and the navigation
 * target both come from the ";"-separated ancestry strings, taking the last, deepest segment. A
 * group button appears on the right only when groupId is non-empty and not "0", and tapping it
 * opens that group chat.
 */
class UserInDepartmentBean : IApiBean, StripeViewHolder.StripeData, Serializable {
    /**
    公司ID
     */
    var companyId: String? = null
    /**
    公司名称
     */
    var companyName: String = ""
    /**
    部门ID
     */
    var departmentId: String? = null
    /**
    部门名称（表示所属关系的，用;分割，由上及下）
     */
    var departmentNames: String? = null
    /**
    部门ID（表示所属关系的，用;分割，由上及下）
     */
    var departmentParentIds: String? = null
    /**
    所属群聊ID
     */
    var groupId: String? = null
    /**
    员工数量
     */
    var members: Int = 0
        private set

    var mIconUrl: String = ""

    private var headUrlValue = ""

    override var headUrl: String
        set(value) {
            this.headUrlValue=value
        }
        get() = mIconUrl

    override var headTvStr: String = ""

    override var defaultResId: Int = R.drawable.org_icon_department

    private var titleTextStrValue:CharSequence = ""
    override var titleTextStr:CharSequence
        get() = if(this.titleTextStrValue.isNotEmpty()){
            titleTextStrValue
        }else{
            departmentNames?.split(";")?.run {
                this.lastOrNull()
            }?:""
        }
        set(value) {
            this.titleTextStrValue = value
        }

    override var subTitleStr:CharSequence = ""

    override var secondTitleStr: String = ""

    override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> = left30Factory


    override fun clickAction(context: Context) {
        val url = OrgNavigator.buildUrl(
            "/org/OrgStructureResultFragment",
            companyId, departmentParentIds?.run {
                // Trailing empty segments are dropped before taking the last one, so "12;34;"
                // resolves to "34". A string without ";" is used whole, and null becomes "".
                if (this.contains(";")) {
                    // 取最后一个非空的部门ID
                    this.split(";").dropLastWhile { it.isEmpty() }.let { it[it.size - 1] }
                } else {
                    this
                }
            } ?: "", showName = departmentNames
        )

        OrgNavigator.startOrgStructureSimple(
            context,
            url,
            departmentNames?.run {
                // The displayed name is the deepest department name, and the full path strings are
                // passed alongside it.
                this.split(";").lastOrNull()
            }?:this.departmentNames?:"",departmentParentIds,departmentNames,companyName
        )
    }

    override fun handleRightTvView(rightTvBtn: DrawableTextView): Boolean {
        // "0" is treated the same as having no group, so no button is shown for it.
        if (!groupId.isNullOrEmpty()&&groupId!="0") {
            rightTvBtn.setLeftDrawable(R.mipmap.common_icon_org_group)
            rightTvBtn.setText(R.string.org_department_group_str)
            return true
        }
        return super.handleRightTvView(rightTvBtn)
    }

    override fun rightViewClick(context: Context) {
        groupId?.let {
            // This repeats the check in handleRightTvView, so a click only navigates when the
            // button was shown. It opens a group conversation keyed by groupId.
            if(it.isNotEmpty()&&it!="0") {
                RouteBuilder("qzd://app/im/skipToChat")
                    .setContext(context)
                    .putExtra("id", it)
                    .putExtra("conversationType", ItemType.Group.type).start()
            }
        }
    }

}
