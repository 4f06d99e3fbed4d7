/*
 * Builds the rows of an organization contact page from one POST to a BFF endpoint, parsed into a
 * company org wrapper. Each response yields a group entry and a spacer, plus an apply-to-join
 * entry for admins. When the response has companies, only the first one adds a company header with
 * a manage button, an org structure row, its departments, an add-member row for admins and a
 * titled block of frequent contacts. Row click handlers call the private navigation methods, which
 * start screens from the stored appContext.
 */
package meltara

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import app.config.LoginProvider
import app.debug.UrlConfig
import app.group.ItemType
import app.route.RouteBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.itemview.defaultFactory
import com.rallato.clientapp.common.widget.itemview.left30CompanyFactory
import com.rallato.clientapp.common.widget.itemview.left30Factory
import com.rallato.clientapp.common.widget.simple.SimpleSpaceHolder
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.addMember.AddMemberActivity
import com.rallato.clientapp.org.addapply.ApplyForJoinCompanyActivity
import com.rallato.clientapp.org.home.bean.UserCurrentCompanyOrgBean
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.widget.viewholder.defaultHolder
import com.rallato.clientapp.widget.viewholder.CommonTipTitleViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import network2.getApiService
import network2.parseJson
import listitem.ExpandableItem
import op.BaseModel
import unnamed.Router
import org.fendarel.OrgEntranceCache
import org.fendarel.OrgNavigator

class MeltaRaRepository(private val appContext: Context, private val lifecycle: Lifecycle) : BaseModel(), MeltaRaDataSource {

    /**
     * Row that opens the org structure screen for one company; a usable groupId also adds a
     * whole-group button that opens that group's chat. This repository builds it with a null
     * groupId, so here the button stays hidden and right clicks do nothing.
     */
    class OrgStructureEntry(private var companyId: String, private var companyName: String, private var groupId: String?, private val appContext: Context) : StripeViewHolder.StripeData {

        override val defaultResId: Int = R.mipmap.common_ic_architecture
        override fun clickAction(context: Context) {
            // The run receiver is companyName, so showName and both name arguments carry the same
            // string, while companyId goes into the URL.
            companyName.run {
                OrgNavigator.startOrgStructureSimple(context,
                        OrgNavigator.buildUrl("/org/OrgStructureResultFragment", companyId,
                                showName = this)
                        , this, companyName = this)
            }
        }

        override fun isClickEnable(): Boolean = super.isClickEnable()

        override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> = left30Factory
        override val titleTextStr: CharSequence = appContext.resources.getString(R.string.org_structure_title_str)
        override val secondTitleStr: String = ""
        override val subTitleStr: CharSequence = ""
        override fun handleTitleTipView(view: ImageView): Boolean = super.handleTitleTipView(view)


        override fun handleRightIvView(view: ImageView): Boolean = super.handleRightIvView(view)

        override fun rightViewClick(context: Context) {
            // Null, empty or "0" counts as no group, the same test handleRightTvView uses, so the
            // click only acts when the button was filled.
            if (groupId != null && groupId!!.isNotEmpty() && groupId != "0") {
                RouteBuilder("qzd://app/im/skipToChat").setContext(context).putExtra("id", groupId).putExtra("conversationType", ItemType.Group.type).start()
            }
        }

        /**
         * Sets the group icon and text and returns true only for a usable groupId; otherwise it
         * leaves the button untouched and returns false.
         */
        override fun handleRightTvView(rightTvBtn: DrawableTextView): Boolean {
            if (groupId != null && groupId!!.isNotEmpty() && groupId != "0") {
                rightTvBtn.setLeftDrawable(R.mipmap.common_icon_org_group)
                rightTvBtn.text = appContext.resources.getText(R.string.whole_group)
                return true
            }
            return false
        }

        override val headUrl: String = ""
        override val headTvStr: String = ""

        override fun handleBottomLine(view: View): Boolean = super.handleBottomLine(view)
    }

    /**
     * Lazy, so LoginProvider.provider is first read when a manage-button binder is built, not when
     * the repository is constructed.
     */
    private val permissionHolder = lazy { LoginProvider.provider }

    /**
     * Each response gets a fresh row list, and request errors pass through map to the subscriber
     * unchanged.
     */
    override fun observeMeltaRaDatas(): Observable<ArrayList<HolderMetaDataProvider>> {
        return getApiService().postJson(UrlConfig.buildBffPath("qzd/v1/unite/virtual/org/getUserDepartmentOrg")).parseJson(UserCurrentCompanyOrgBean.UserCurrentCompanyOrgWrapperBean::class.java)
                .map {
                    val listData = ArrayList<HolderMetaDataProvider>()

                    //群聊
                    listData.add(ExpandableItem(clickListener = { navigateToGroup() }, metaData = left30Factory).apply {
                        setIcon(R.mipmap.common_org_icon_group)
                        setTitle(appContext.resources.getString(R.string.org_group))
                    })
                    // Admin checks run again on every response rather than being cached.
                    if (LoginProvider.hasAdminPermission()) {
                        //申请入驻企业
                        listData.add(ExpandableItem(clickListener = { openApplyJoinCompany() }, metaData = left30Factory).apply {
                            setIcon(R.mipmap.common_add_company)
                            setTitle(appContext.resources.getString(R.string.add_company_apply))
                        })
                    }

                    // The spacer is added even when the response holds no company.
                    listData.add(SimpleSpaceHolder.SpaceData())
                    //企业信息
                    val cacheList = OrgEntranceCache.cachedOrgList
                    // The shared OrgEntranceCache list is cleared on every response, before the
                    // data is checked, and this method adds nothing back.
                    cacheList.clear()

                    it.data.run {
                        // With no companies the rows end after the spacer, for example [group,
                        // apply (admins only), spacer].
                        if (isNotEmpty()) {

                            val list = this
                            // Only the first company is used and any others are ignored; a null id
                            // or name becomes an empty string.
                            list[0].run {
                                //企业信息
                                val companyId = this.companyId ?: ""
                                val companyName = this.companyName ?: ""

                                // Company header: its click does nothing, and the manage binder
                                // built here keeps the admin flag read at this moment.
                                listData.add(ExpandableItem(clickListener = { }, isDivider = false, metaData = left30CompanyFactory, manageButtonBinder = getManageButtonBinder(), headView = true).apply {
                                    setHeadUrl(companyLogo ?: "")
                                    setIcon(R.mipmap.common_company_default_logo)
                                    setTitle(companyName)
                                })

                                //组织结构
                                listData.add(OrgStructureEntry(companyId, companyName, null, appContext))

                                //通讯录list
                                this.departments?.run {
                                    // Mutates the response's department objects in place, clearing
                                    // groupId and setting the company name, then adds them as rows
                                    // in response order.
                                    forEach { it.groupId = null }
                                    forEach { it.companyName = companyName }
                                    listData.addAll(this)
                                }

                                // The first department's title text is posted on the LiveEventBus
                                // key only when departments is non-empty.
                                this.departments?.takeIf { it.isNotEmpty() }?.run {
                                    LiveEventBus.get("org_event_address_data_success", String::class.java).post(this[0].titleTextStr.toString())
                                }

                                //添加成员
                                if (LoginProvider.hasAdminPermission()) {
                                    // A spacer goes before the admin-only add-member row, whose
                                    // icon binder sets a right-arrow image and returns true.
                                    listData.add(SimpleSpaceHolder.SpaceData())
                                    listData.add(ExpandableItem(clickListener = { openAddMember() }, isDivider = true, metaData = defaultFactory, iconBinder = { it.setImageResource(R.mipmap.common_icon_right);true }).apply {

                                        setTitle(appContext.resources.getString(R.string.contact_add_member))
                                    })
                                }

                                //常用联系人
                                this.contacts?.takeIf {
                                    // A null or empty contact list adds nothing, not even the
                                    // title row.
                                    it.isNotEmpty()

                                }?.run {
                                    // 加入常用联系人
                                    listData.add(CommonTipTitleViewHolder.CommonTipTitleData(defaultHolder).apply { titleStr = appContext.resources.getString(R.string.org_common_contact) })

                                    //常用联系人
                                    listData.addAll(this)

                                }
                            }
                        }
                    }
                    listData

                }
    }


    private fun navigateToGroup() {
        Router.navigate(Uri.parse("qzd://app/im/navigate2Group"), appContext)
    }

    private fun openApplyJoinCompany() {
        ApplyForJoinCompanyActivity.start(appContext)
    }


    private fun openAddMember() {
        appContext.startActivity(Intent(appContext, AddMemberActivity::class.java))
    }

    /**
     * The permission flag is read once, from either of two app permission keys, and captured. Each
     * call of the returned function sets the label, sends clicks to openManagePage and returns
     * that captured flag, so later permission changes are not seen.
     */
    fun getManageButtonBinder(): ((DrawableTextView) -> Boolean)? {
        val isGroupAdmin = permissionHolder.value.hasAppPermission("4") || permissionHolder.value.hasAppPermission("memberManagement")
        return fun(view: DrawableTextView): Boolean {
            view.text = "管理"
            view.setOnClickListener { openManagePage() }
            return isGroupAdmin
        }

    }


    private fun openManagePage() {
        // The member management entry point gets the repository's lifecycle along with appContext.
        OrgNavigator.openMemberManagement(appContext, 1, lifecycle)

    }

}
