/*
 * Wraps a set of HTTP GET endpoints as RxJava Observables, each building the request through
 * RequestBuilder and httpClient and parsing the JSON body into a wrapper bean via asObservable.
 * Most methods then unwrap the wrapper's data into an OptionalBean, store it in a matching field
 * with doOnNext, and on any upstream error emit that field instead of failing. These fields are
 * the only shared state; they are plain vars with no synchronisation, and each is written only by
 * its own method. getUserRightTip and getPolicyCalendar keep no cache, so their errors reach the
 * subscriber.
 */
package app.me.home

import androidx.annotation.IntRange
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeCommonToolBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeExpertBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeInfoEntranceBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeInfoUserTypeBean
import com.rallato.clientapp.me.mvvm.bean.MeHomePolicyBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeTodoMsgBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean
import com.rallato.clientapp.me.mvvm.bean.PolicyCalendarBean
import mehome.OptionalBean
import mehome.emptyOptional
import mehome.toOptionalBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import network2.HttpClient as RequestBuilder
import network2.parseJsonAsync as asObservable
import network2.getApiService as httpClient

class MeHomeRepository {

    // Last successful results, returned again when a request fails
    private var userType: OptionalBean<MeHomeInfoUserTypeBean> = emptyOptional()
    private var entrance: OptionalBean<MeHomeInfoEntranceBean> = emptyOptional()
    private var tools: OptionalBean<List<MeHomeToolItemBean>> = emptyOptional()
    private var services: OptionalBean<List<MeHomeToolItemBean>> = emptyOptional()
    private var todoMessage: OptionalBean<MeHomeTodoMsgBean> = emptyOptional()
    /**
     * Unlike the other caches, commonTools starts as a wrapped empty list, so a failure before any
     * success emits an OptionalBean holding no items rather than emptyOptional().
     */
    private var commonTools: OptionalBean<List<MeHomeCommonToolBean>> = OptionalBean(emptyList())
    private var expert: OptionalBean<MeHomeExpertBean> = emptyOptional()
    private var policy: OptionalBean<MeHomePolicyBean> = emptyOptional()

    /**
     * 获取用户权限提示
     */
    fun getUserRightTip(): Observable<String> =
        with(RequestBuilder) { httpClient().get("/qzd-bff-app/qzd/v1/my/saveUserRightTip") }
            .asObservable(StringBean::class.java)
            .map {
                // Emits only the string payload, with no cache and no error fallback, so a failed
                // request ends the stream with an error.
                it.data
            }

    /**
     * The argument of onErrorReturnItem is evaluated when getServices is called, so an error emits
     * the cache as it stood at that moment, not a value stored afterwards by another subscription.
     */
    fun getServices(): Observable<OptionalBean<List<MeHomeToolItemBean>>> =
        with(RequestBuilder) { httpClient().get("/qzd-bff-app/qzd/v1/my/service") }
            .asObservable(MeHomeToolItemBean.Wrapper::class.java)
            .map {
                it.data.toOptionalBean()
            }
            .doOnNext {
                // doOnNext sits before onErrorReturnItem, so only successful responses are cached
                // and the fallback value never writes itself back.
                services = it
            }
            .onErrorReturnItem(services)

    fun getTodoMessage(): Observable<OptionalBean<MeHomeTodoMsgBean>> =
        with(RequestBuilder) { httpClient().get("/qzd-bff-ips/qzd/v1/enterprise/todo/message") }
            .asObservable(MeHomeTodoMsgBean.Wrapper::class.java)
            .map {
                it.data.toOptionalBean()
            }
            .doOnNext {
                todoMessage = it
            }
            .onErrorReturnItem(todoMessage)

    /**
     * Always requests page 1 with pageSize 1, so at most one recommendation for the given year and
     * month is returned.
     */
    fun getPolicyCalendar(
        year: Int,
        @IntRange(from = 1, to = 12) month: Int
    ): Observable<OptionalBean<PolicyCalendarBean>> {
        return with(RequestBuilder) {
            httpClient().get(
                "/qzd-bff-marketing/v3/project/calendar/queryRecommend",
                mapOf(
                    "year" to year.toString(),
                    "month" to month.toString(),
                    "current" to 1.toString(),
                    "pageSize" to 1.toString(),
                    "platform" to "1"
                )
            )
        }.asObservable(PolicyCalendarBean.Wrapper::class.java).map {
            // When expansion equals "1" the records are ignored and an empty optional is emitted;
            // otherwise records[0] is taken, so an empty records list throws inside map and the
            // error reaches the subscriber, since this stream has no fallback.
            if (it.data.expansion == "1") {
                return@map emptyOptional<PolicyCalendarBean>()
            } else {
                it.data.records[0].toOptionalBean()
            }
        }
    }

    /**
     * Switches to the io scheduler after parsing, flattens data into single items, keeps only
     * those whose applicationJsonModels is non-null and non-empty, and gathers them back into one
     * list; for example, three items where one has an empty model list yield a two-item list.
     * toList emits once the source completes, giving an empty list if nothing passes the filter.
     */
    fun getCommonTools(): Observable<OptionalBean<List<MeHomeCommonToolBean>>> =
        with(RequestBuilder) { httpClient().get("/qzd-bff-app/qzd/v1/app/application/getCompanyApplicationInfo") }
            .asObservable(MeHomeCommonToolBean.Wrapper::class.java)
            .observeOn(Schedulers.io())
            .map { it.data }
            .flatMapIterable { it }
            .filter { !it.applicationJsonModels.isNullOrEmpty() }
            .toList()
            .toObservable()
            .map {
                it.toOptionalBean()
            }
            .doOnNext {
                commonTools = it
            }
            .onErrorReturnItem(commonTools)

    /**
     * Pages are requested three at a time with the caller's page number; the expert cache holds
     * only the most recently fetched page, so an error while loading page 2 re-emits whichever
     * page was stored last.
     */
    fun getExpertList(@IntRange(from = 1) current: Int): Observable<OptionalBean<MeHomeExpertBean>> =
        with(RequestBuilder) {
            httpClient().get(
                "/qzd-bff-app/search/queryHighQualityExpertList",
                mapOf(
                    "current" to current.toString(),
                    "pageSize" to 3.toString()
                )
            )
        }.asObservable(MeHomeExpertBean.Wrapper::class.java)
            .map {
                it.data.toOptionalBean()
            }
            .doOnNext {
                expert = it
            }
            .onErrorReturnItem(expert)

    fun getTools(): Observable<OptionalBean<List<MeHomeToolItemBean>>> =
        with(RequestBuilder) { httpClient().get("/qzd-bff-app/qzd/v1/my/tool") }
            .asObservable(MeHomeToolItemBean.Wrapper::class.java)
            .map {
                it.data.toOptionalBean()
            }
            .doOnNext {
                // tools and services parse the same wrapper type from different endpoints but are
                // cached in separate fields.
                tools = it
            }
            .onErrorReturnItem(tools)

    fun getEntrance(): Observable<OptionalBean<MeHomeInfoEntranceBean>> =
        with(RequestBuilder) { httpClient().get("/qzd-bff-app/qzd/v1/my/getMyEntrance") }
            .asObservable(MeHomeInfoEntranceBean.Wrapper::class.java)
            .map {
                it.data.toOptionalBean()
            }
            .doOnNext {
                entrance = it
            }
            .onErrorReturnItem(entrance)

    fun getUserType(): Observable<OptionalBean<MeHomeInfoUserTypeBean>> =
        with(RequestBuilder) { httpClient().get("/qzd-bff-app/qzd/v1/userinfo/userType") }
            .asObservable(MeHomeInfoUserTypeBean.Wrapper::class.java)
            .map {
                it.data.toOptionalBean()
            }
            .doOnNext {
                userType = it
            }
            .onErrorReturnItem(userType)

    /**
     * Same paging as getExpertList, pageSize 3, and the policy cache likewise keeps only the last
     * page fetched, regardless of its current value.
     */
    fun getPolicyList(@IntRange(from = 1) current: Int): Observable<OptionalBean<MeHomePolicyBean>> =
        with(RequestBuilder) {
            httpClient().get(
                "/qzd-bff-marketing/v2/recommend/appApply",
                mapOf(
                    "current" to current.toString(),
                    "pageSize" to 3.toString()
                )
            )
        }.asObservable(MeHomePolicyBean.Wrapper::class.java)
            .map {
                it.data.toOptionalBean()
            }
            .doOnNext {
                policy = it
            }
            .onErrorReturnItem(policy)

}
