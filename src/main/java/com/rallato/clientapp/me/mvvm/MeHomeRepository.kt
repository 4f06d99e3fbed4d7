/*
 * Builds the ordered list of cards for the personal home screen, and also exposes each card's
 * loader on its own. loadHomeItems starts seven loaders on the IO scheduler, zips their emissions,
 * and passes them to combineHomeItems, which keeps the cards in a fixed order and drops those with
 * no content. Most loaders wrap results in OptionalBean and turn a missing value into an empty
 * one, so each zip input still emits an item. User state comes from the login provider, and the
 * calendar's default year and month are fixed when the repository is built.
 */
package com.rallato.clientapp.me.mvvm

import app.config.LoginProvider
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.mvvm.bean.MeHomeCommonToolBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeExpertBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeInfoUserTypeBean
import com.rallato.clientapp.me.mvvm.bean.MeHomePolicyBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeTodoMsgBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.rallato.library.BaseApplication
import com.tencent.mars.xlog.Log
import mehome.CalendarCardItem
import mehome.HomeCard
import mehome.MeHomeCalendarBean
import mehome.MeHomeCalendarErrorBean
import mehome.MeHomeFollowBean
import mehome.MeHomeInfoBean
import mehome.MeHomeLoginState
import mehome.MeHomeEmptyBean
import mehome.MeHomeServiceBean
import mehome.OptionalBean
import mehome.emptyOptional
import mehome.toOptionalBean
import app.me.home.MeHomeRepository as MeHomeDataSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function7
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar

class MeHomeRepository {

    private val dataSource = MeHomeDataSource()
    private val userManager = LoginProvider.provider

    // 年月
    private val currentYear: Int
    /**
     * Both fields are set once in init, so a repository that lives past a month boundary keeps
     * defaulting the calendar to the month it was created in.
     */
    private val currentMonth: Int

    init {
        Calendar.getInstance().let {
            currentYear = it.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3.
            currentMonth = it.get(Calendar.MONTH) + 1
        }
    }

    fun getSearchHint(): Observable<String> = dataSource.getUserRightTip()
    /**
     * zip pairs the n-th emission of every source, so a list is emitted only after all seven emit.
     * An error from any source except the calendar ends the whole stream with that error. The
     * calendar uses the current year and month; the two indexes are passed unchanged to the policy
     * and expert loaders.
     */
    fun loadHomeItems(policyIndex: Int, expertIndex: Int): Observable<List<HomeCard>> =
        Observable.zip(

            // 顶部导航条
            loadInfoBean().subscribeOn(Schedulers.io()),

            // 关注项
            loadFollow().subscribeOn(Schedulers.io()),

            // 服务项
            loadService().subscribeOn(Schedulers.io()),

            // 日历项
            loadCalendar().subscribeOn(Schedulers.io()),

            // 常用工具
            getCommonToolsObservable().subscribeOn(Schedulers.io()),

            // 政策列表
            loadPolicy(policyIndex).subscribeOn(Schedulers.io()),

            // 专家列表
            loadExpert(expertIndex).subscribeOn(Schedulers.io()),

            //  组合方法
            Function7(::combineHomeItems)
        )

    /**
     * VIP users get a blank info bean without any auth or user-type lookup. For other users, the
     * bean is built on the main thread from the last auth info, the user type is copied in when
     * present, and work then moves back to IO.
     */
    fun loadInfoBean(): Observable<MeHomeInfoBean> {
        val infoObservable =
            if (userManager.isVipUser()) Observable.just(MeHomeInfoBean())
            else fetchCompanyAuth().observeOn(AndroidSchedulers.mainThread())
                .map { buildInfoBean(it.second) }
                .zipWith(
                    dataSource.getUserType(),
                    BiFunction { infoBean: MeHomeInfoBean, userTypeBean: OptionalBean<MeHomeInfoUserTypeBean> ->
                        userTypeBean.value?.let { infoBean.userTypeBean = it }
                        // The same mutated instance is emitted, not a copy.
                        infoBean
                    }
                ).doOnNext { Log.d("MeHomeRepository", "reqMeInfoBean infoBean:$it") }
                .observeOn(Schedulers.io())
        // The entrance lookup runs only when isLoginRequired is true; its value is stored even
        // when absent, and the same bean is emitted afterwards.
        return infoObservable.flatMap { infoBean ->
            infoBean.isLoginRequired.let { isLoggedIn ->
                if (isLoggedIn) dataSource.getEntrance().doOnNext { opt ->
                    infoBean.entranceBean = opt.value
                }.map { infoBean } else Observable.just(infoBean)
            }
        }
    }

    /**
     * A failed lookup becomes ("", null), so a missing auth model is treated as no company auth
     * instead of failing the home load.
     */
    private fun fetchCompanyAuth(): Observable<Pair<String, CompanyNewAuthModel?>> {
        return CommonNetData.fetchLastAuthInfo()
            .onErrorReturnItem(Pair("", null))
    }

    private fun buildInfoBean(authModel: CompanyNewAuthModel?): MeHomeInfoBean {
        val info = MeHomeInfoBean()
        info.userAvatar = userManager.getUserRole().orEmpty()
        info.userName = userManager.getNickname()
        // A new user with a real name shows the user code; a new user without one shows the auth
        // model's company name, or an empty string. Any other user shows getUserRealName2.
        info.companyName = if (userManager.isNewUser()) {
            if (userManager.getUserRealName().isNotEmpty()) userManager.getUserCode().orEmpty()
            else authModel?.companyName.orEmpty()
        } else {
            userManager.getUserRealName2()
        }
        // The icon shows for a non-VIP user who is either not new or already has a real name.
        info.showSwitchCompanyIcon = (
            !userManager.isNewUser() || userManager.getUserRealName()
                .isNotEmpty()
            ) && !userManager.isVipUser()
        // The first matching branch wins. Logged-out users are checked first. A new user with no
        // real name but an auth model is still authing. Any real name means a bound company. No
        // auth model with a blank company name means no company. Only the logged-out and
        // no-company branches set a label.
        info.authLabelState = when {
            !userManager.isLoggedIn() -> {
                info.labelName = BaseApplication.instance.getString(R.string.privilege_tip_txt)
                MeHomeLoginState.NO_LOGIN
            }
            userManager.isNewUser() && userManager.getUserRealName().isEmpty() && authModel != null -> {
                MeHomeLoginState.LOGIN_HAS_COMPANY_AUTHING
            }
            userManager.getUserRealName().isNotEmpty() -> MeHomeLoginState.LOGIN_HAS_BIND_COMPANY
            authModel == null && info.companyName.isBlank() -> {
                info.labelName = BaseApplication.instance.getString(R.string.auth_type_tip_personal)
                info.preAuthId = null
                MeHomeLoginState.LOGIN_NO_COMPANY
            }
            else -> {
                MeHomeLoginState.LOGIN_HAS_COMPANY_HAS_AUTH
            }
        }
        return info
    }

    /**
     * Absent services become an empty optional. An empty list still yields a bean here;
     * combineHomeItems drops it later.
     */
    fun loadFollow(): Observable<OptionalBean<MeHomeFollowBean>> {
        return dataSource.getServices().map { optional ->
            val records = optional.value?.let {
                MeHomeFollowBean(it).toOptionalBean()
            }
            records ?: emptyOptional()
        }
    }

    fun loadService(): Observable<OptionalBean<MeHomeServiceBean>> {
        return if (userManager.isVipUser()) {
            getToolItems().map { optional ->
                val items = optional.value?.let { MeHomeServiceBean(it).toOptionalBean() }
                items ?: emptyOptional()
            }
        } else {
            Observable.zip(
                getToolItems().subscribeOn(Schedulers.io()),
                getTodoMsg().subscribeOn(Schedulers.io()),
                BiFunction { list: OptionalBean<List<MeHomeToolItemBean>>, optionalMsg: OptionalBean<MeHomeTodoMsgBean> ->
                    val items =
                        list.value?.takeIf { it.isNotEmpty() }?.let {
                            MeHomeServiceBean(it).apply {
                                todoMsg = optionalMsg.value
                            }.toOptionalBean()
                        }
                    items ?: emptyOptional()
                }
            )
        }
    }

    // 获取日历项
    fun loadCalendar(year: Int = currentYear, month: Int = currentMonth): Observable<OptionalBean<CalendarCardItem>> =
        dataSource.getPolicyCalendar(year, month).map {
            // A present result becomes a calendar bean for the requested month, and an absent one
            // becomes empty. Any error is replaced by an error bean, which is still a card, so
            // this source never fails the zip.
            it.value?.let { bean ->
                MeHomeCalendarBean(year, month, bean)
            }.toOptionalBean<CalendarCardItem>()
        }.onErrorReturnItem(MeHomeCalendarErrorBean(year, month).toOptionalBean<CalendarCardItem>())

    /**
     * Caps the tools at four: six tools yield the first four, three pass through unchanged, and
     * null or empty yields an empty optional.
     */
    private fun getToolItems(): Observable<OptionalBean<List<MeHomeToolItemBean>>> {
        return dataSource.getTools().map { optionalList ->
            val collection = optionalList.value
            if (!collection.isNullOrEmpty()) {
                if (collection.isNotEmpty() && collection.size > 4) {
                    collection.subList(0, 4).toOptionalBean()
                } else {
                    optionalList
                }
            } else {
                emptyOptional()
            }
        }
    }

    private fun getCommonToolsObservable(): Observable<List<MeHomeCommonToolBean>> {
        // Absent common tools become an empty list; each tool later becomes its own card.
        return dataSource.getCommonTools().map { it.value.orEmpty() }
    }

    fun loadPolicy(pageIndex: Int): Observable<OptionalBean<MeHomePolicyBean>> = dataSource.getPolicyList(pageIndex)
    fun loadExpert(pageIndex: Int): Observable<OptionalBean<MeHomeExpertBean>> = dataSource.getExpertList(pageIndex)
    private fun getTodoMsg(): Observable<OptionalBean<MeHomeTodoMsgBean>> = dataSource.getTodoMessage()

    companion object {
        // The info card always comes first. Follow, service, tools, calendar, policy and expert
        // cards follow, in that order, each only when it has content.
        private fun combineHomeItems(
            infoBean: MeHomeInfoBean,
            followOptional: OptionalBean<MeHomeFollowBean>,
            serviceOptional: OptionalBean<MeHomeServiceBean>,
            calendarOption: OptionalBean<CalendarCardItem>,
            toolBeanList: List<MeHomeCommonToolBean>,
            policyOption: OptionalBean<MeHomePolicyBean>,
            expertOptional: OptionalBean<MeHomeExpertBean>
        ): List<HomeCard> = ArrayList<HomeCard>().also { list ->

            // 顶部导航条
            list.add(infoBean)

            // 关注项（有关注才 add）
            followOptional.value?.takeIf {
                // A follow card with an empty list is skipped.
                it.list.isNotEmpty()
            }?.run(list::add)

            // 服务项
            serviceOptional.value?.run(list::add);

            // 通用工具
            if (toolBeanList.isNotEmpty()) {
                list.addAll(toolBeanList)
            }

            // 日历卡片
            calendarOption.value?.let {
                // This includes the calendar error bean, which the check below relies on.
                list.add(it)
            }

            // 政策列表
            policyOption.value?.takeIf { !it.records.isNullOrEmpty() }
                ?.let { list.add(it) }

            // 专家列表
            expertOptional.value?.takeIf { !it.records.isNullOrEmpty() }
                ?.let { list.add(it) }

            // 空状态适应
            if (list.size == 2 && list[1] is MeHomeCalendarErrorBean) {
                // Size two with an error bean second means only the info card and a failed
                // calendar remain, so the error card is swapped for an empty-state card. For
                // example, [info, calendarError] becomes [info, empty], while any other content
                // leaves the list as built.
                list.removeAt(list.lastIndex)
                list.add(MeHomeEmptyBean())
            }
        }
    }
}
