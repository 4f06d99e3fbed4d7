/*
 * Builds route strings and intents for search results, company filters, city selection and address
 * pages. RouteUrlFactory, also reachable as factory, holds every builder. The URL builders only
 * assemble strings, while the Router-based ones resolve a scheme URI and either return an Intent
 * for the caller to start or navigate right away.
 */
package com.rallato.clientapp.common.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.debug.AuthorityProvider
import app.util4.orDefault as notNull
import unnamed.Router
import java.io.Serializable

class RouteUrls {

    /**
     * 构建URL
     */
    companion object RouteUrlFactory {

        /**
         * Returns the companion itself, so RouteUrls.factory and RouteUrls give the same builders.
         */
        val factory: RouteUrlFactory get() = this

        /**
         * The class is named as a string, so a rename of that activity must be mirrored here.
         */
        fun getHomeActivityName(): String {
            return "com.rallato.clientapp.main.HomeActivity"
        }

        /**
         * The activity whose presence in the stack means the app is running, so a vendor link is
         * handled in place rather than by a fresh launch.
         */
        fun vendorHandlerPath(): String = getHomeActivityName()

        fun appendCompanyParams(
            path: String,
            companyId: String?,
            departmentId: String?,
            searchKey: String?,
            showName: String?
        ): String {
            // companyId is inserted as given, so null becomes the text null, while the other three
            // fall back to empty strings; no value is URI-encoded.
            return "$path?companyId=$companyId&departmentId=${departmentId.notNull("")}&searchKey=${searchKey.notNull("")}&showName=${showName.notNull("")}"
        }

        /**
         * 简单搜索地址
         */
        fun buildSimpleSearchUrl(
            searchType: Int,
            actionBarTitle: String? = null,
            enterpriseName: String? = null,
            resultStyle: String? = null,
            innerSearchType: String? = null,
            eid: String? = null
        ): String {
            // companyJson is null, written as an empty parameter, and companyKeyNo, isOnlyOne and
            // isSelectedModel take their defaults.
            return buildSearchResultUrl(
                searchType,
                actionBarTitle,
                enterpriseName,
                resultStyle,
                innerSearchType,
                companyJson = null,
                eid = eid
            )
        }

        /**
         * 构建搜索链接地址
         */
        fun buildSearchResultUrl(
            searchType: Int,
            actionBarTitle: String? = null,
            enterpriseName: String? = null,
            resultStyle: String? = null,
            innerSearchType: String? = null,
            companyJson: String? = null,
            companyKeyNo: String? = null,
            isOnlyOne: Boolean = true,
            isSelectedModel: Boolean = false,
            eid: String? = null
        ): String {
            // Null values are written as empty strings; string values are URI-encoded.
            return "qzd://app/qzd/search/result?searchType=$searchType&actionBarTitle=${Uri.encode(actionBarTitle.notNull(""))}&enterpriseName=${Uri.encode(enterpriseName.notNull(""))}&resultStyle=${Uri.encode(resultStyle.notNull(""))}&innerSearchType=${Uri.encode(innerSearchType.notNull(""))}&companyJson=${Uri.encode(companyJson.notNull(""))}&companyKeyNo=${Uri.encode(companyKeyNo.notNull(""))}&isSelectedModel=$isSelectedModel&isOnlyOne=$isOnlyOne&eid=${Uri.encode(eid.notNull(""))}"
        }

        /***
         * 跳转到选择城市的activity
         * @param name 名称
         * @param code 地点code
         * @param tag 给到出去的标记值
         * @param context 上下文
         */
        fun createSelectCityIntent(context: Fragment, tag: Int, name: String, code: String): Intent {
            // The cast throws when the route resolves to null or to something other than a class.
            val intent = Intent(context.context, Router.findTarget(Uri.parse("qzd://app/widget/getSelectCityIntent")) as Class<*>)
            intent.putExtra("name", name)
            intent.putExtra("code", code)
            intent.putExtra("tag", tag)
            intent.putExtra("isSendBroadcastModel", false)//是否是发广播形式
            return intent
        }

        fun openAddressLocation(
            context: Context,
            value: Serializable?,
            scrollEnable: Boolean?,
            tag: Int
        ) {
            // scrollEnable may be null and is passed along as given.
            Router.navigate(
                Uri.parse("qzd://app/widget/toAddressLocation"),
                context,
                "address",
                AuthorityProvider.KEY_ADDRESS to value,
                "scrollEnable" to scrollEnable,
                "tag" to tag
            )
        }

        fun openCitySelect(
            context: Context,
            tag: Int,
            name: String,
            code: String
        ) {
            // Reuses the toAddressLocation route of openAddressLocation with citySelect in place
            // of address; createSelectCityIntent instead resolves a separate route and leaves
            // starting to the caller.
            Router.navigate(
                Uri.parse("qzd://app/widget/toAddressLocation"),
                context,
                "citySelect",
                "name" to name,
                "code" to code,
                "tag" to tag
            )
        }
    }
}
