/*
 * Builds the filter bars for patent search and turns the options the user checked back into
 * request parameters. fetchDefaultFilters yields columns with fixed local options: type, status,
 * and application years from the current year down to 2000 plus an entry for earlier years.
 * fetchApplicantFilters yields columns whose groups start empty, adding an applicant column only
 * for the new search URL. Both builders run inside Observable.fromCallable, so each subscription
 * builds a fresh tree. putFilterParams reads the default layout by position (0 type, 1 status, 2
 * year). putRequestParams reads the applicant layout by the same positions plus 3, so the
 * builders' list order must match these indexes.
 */
package com.rallato.clientapp.rallato.patent.search

import android.content.Context
import android.graphics.Color
import android.net.Uri
import app.debug.UrlConfig
import app.ui.openUrl
import app.util4.TextHelper
import checkable.ListHelper
import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.rallato.clientapp.common.widget.filterview.SimpleApplicantFilterViewGroupBean
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewBean
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewGroupBean
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.patent.search.bean.PatenApplicantBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentDateBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentEffectiveBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentTypeBean
import filter.nav.FilterHolderFactory
import filter.nav.FilterNavBean
import filter.nav.FilterNavGroup
import filter.nav.FilterNavHolders
import filter.nav.FilterNavSingleGroup
import io.reactivex.Observable
import java.util.Calendar

/**
 * @Description  专利搜索条件构造
 */
class PatentSearchFilters {
    /**
     * Every function here builds new objects or writes into a caller's map; the companion keeps no
     * state between calls.
     */
    companion object {
        /**
         * 专利类型筛选构造
         */
        private fun buildTypeFilter(): IFilterViewData {
            // The first option has an empty type and starts checked, so an untouched bar makes
            // putFilterParams send out_type as the empty string; checking two later options
            // instead sends their types joined with a comma.
            val groups = arrayListOf<IFilterViewGroupData>(
                SimpleFilterViewGroupBean(
                    "",
                    1,
                    true,
                    FilterHolderFactory.getGroupFactory(),
                    arrayListOf(
                        PatentTypeBean("全部", "", cvhChecked = true),
                        PatentTypeBean("发明申请", "发明申请"),
                        PatentTypeBean("发明授权", "发明授权"),
                        PatentTypeBean("实用新型", "实用新型"),
                        PatentTypeBean("外观设计", "外观设计")
                    ),
                    resetIsSelect = true
                )
            )
            // No operation buttons, and the title is not refreshed on reset.
            return SimpleFilterViewBean(
                "公开类型",
                isNeedResetRefreshTitle = false,
                showOperation = false,
                filterGroupList = groups
            )
        }

        /**
         * 专利审核状态筛选构造
         */
        private fun buildStatusFilter(): IFilterViewData {
            // The first status option carries an empty statusCn; putFilterParams turns a selection
            // of only that option into an empty list.
            val groups = arrayListOf<IFilterViewGroupData>(
                SimpleFilterViewGroupBean(
                    "",
                    1,
                    true,
                    FilterHolderFactory.getGroupFactory(),
                    arrayListOf(
                        PatentEffectiveBean("全部", "", cvhChecked = true),
                        PatentEffectiveBean("有效", "有效"),
                        PatentEffectiveBean("审中", "审中"),
                        PatentEffectiveBean("失效", "失效"),
                        PatentEffectiveBean("PCT指定期满", "PCT指定期满"),
                        PatentEffectiveBean("PCT指定期内", "PCT指定期内"),
                        PatentEffectiveBean("未确认", "未确认")
                    ),
                    resetIsSelect = true
                )
            )
            return SimpleFilterViewBean(
                "当前状态",
                isNeedResetRefreshTitle = false,
                showOperation = false,
                filterGroupList = groups
            )
        }

        /**
         * 申请年份筛选构造
         */
        private fun buildApplyYearFilter(): IFilterViewData {
            val groups = arrayListOf<IFilterViewGroupData>()
            val dateList = arrayListOf<IFilterViewItemData>()
            // The leading option is built with only its display text and starts checked.
            dateList.add(
                PatentDateBean(
                    dateShowStr = "全部"
                ).apply { cvhChecked = true }
            )
            // The year list follows the device clock. For current year Y, the loop adds Y down to
            // 2000 inclusive, Y − 1999 entries, because it stops once year reaches 1999.
            val curYear = Calendar.getInstance().get(Calendar.YEAR)
            var year = curYear
            while (year > 1999) {
                dateList.add(PatentDateBean(year.toString(), "${year}年"))
                year--
            }
            // The value "2000-" is the marker that putFilterParams checks by prefix to switch to
            // an upper-bound parameter.
            dateList.add(PatentDateBean("2000-", "2000年以下"))
            // This group uses the padding group factory and sets allCheck to false, unlike the
            // type and status groups.
            groups.add(
                SimpleFilterViewGroupBean(
                    "",
                    1,
                    true,
                    FilterHolderFactory.getGroupPaddingFactory(),
                    dateList,
                    resetIsSelect = true
                ).apply { allCheck = false }
            )
            return SimpleFilterViewBean(
                "申请年份",
                isNeedResetRefreshTitle = false,
                showOperation = false,
                filterGroupList = groups
            )
        }

        /**
         * 专利条件搜索构造
         */
        fun fetchDefaultFilters() = Observable.fromCallable {
            // fromCallable defers the build until subscription; an exception thrown while building
            // reaches the subscriber's onError.
            buildDefaultFilters()
        }

        /**
         * Column order here fixes the indexes 0, 1 and 2 that putFilterParams reads.
         */
        private fun buildDefaultFilters(): FilterNavGroup {
            val data = FilterNavBean(
                arrayListOf(
                    buildTypeFilter(),
                    buildStatusFilter(),
                    buildApplyYearFilter()
                ),
                FilterNavHolders.getTriangleHolder()
            )
            // Everything sits in one nav entry; both param writers read only navList[0].
            return FilterNavSingleGroup(data)
        }


        /**
         * 专利条件搜索构造
         */
        fun fetchApplicantFilters(isOldSearchUrl: Boolean) = Observable.fromCallable {
            // As with the default filters, the tree is built per subscription; the flag decides
            // whether the fourth column exists.
            buildApplicantFilters(isOldSearchUrl)
        }

        /**
         * Groups start with empty item lists and isNeedResetRefreshTitle set, so options are expected to be
         * filled in later; the applicant filter appears only for the new search URL.
         */
        private fun buildApplicantFilters(isOldSearchUrl: Boolean): FilterNavGroup {
            // Each column wraps one SimpleApplicantFilterViewGroupBean with a string key and its
            // own holder factory from SearchHolderFactories, starting with an empty item list.
            val typeItem = SimpleFilterViewBean(
                "公开类型",
                showOperation = false,
                isNeedResetRefreshTitle = true,
                filterGroupList = arrayListOf(
                    SimpleApplicantFilterViewGroupBean(
                        "patent_type",
                        1,
                        true,
                        SearchHolderFactories.patentTypeGroupFactory,
                        arrayListOf()
                    ).apply { resetIsSelect = true }
                )
            )
            val statusItem = SimpleFilterViewBean(
                "当前状态",
                showOperation = false,
                isNeedResetRefreshTitle = true,
                filterGroupList = arrayListOf(
                    SimpleApplicantFilterViewGroupBean(
                        "patent_status",
                        1,
                        true,
                        SearchHolderFactories.patentStatusGroupFactory,
                        arrayListOf()
                    ).apply { resetIsSelect = true }
                )
            )
            val yearItem = SimpleFilterViewBean(
                "申请年份",
                showOperation = false,
                isNeedResetRefreshTitle = true,
                filterGroupList = arrayListOf(
                    SimpleApplicantFilterViewGroupBean(
                        "patent_date",
                        1,
                        true,
                        SearchHolderFactories.patentDateGroupFactory,
                        arrayListOf()
                    ).apply { resetIsSelect = true }
                )
            )
            val applicantItem = SimpleFilterViewBean(
                "申请人",
                showOperation = false,
                isNeedResetRefreshTitle = true,
                filterGroupList = arrayListOf(
                    SimpleApplicantFilterViewGroupBean(
                        "paten_applicant",
                        1,
                        true,
                        SearchHolderFactories.applicantGroupFactory,
                        arrayListOf()
                    ).apply { resetIsSelect = true }
                )
            )
            // Positions 0 to 2 are the same in both branches and the applicant column is only ever
            // at index 3, so putRequestParams must get the same isOldSearchUrl value as this
            // builder.
            return FilterNavSingleGroup(
                FilterNavBean(
                    if (isOldSearchUrl) arrayListOf(
                        typeItem,
                        statusItem,
                        yearItem
                    ) else arrayListOf(
                        typeItem,
                        statusItem,
                        yearItem,
                        applicantItem
                    ),
                    FilterNavHolders.getPatentTriangleHolder()
                )
            )
        }

        /**
         * Writes list values rather than joined strings. For each column not flagged needReqData,
         * the value holds the key of every checked item in the column's first group; an item that
         * is not a PatenApplicantBean adds a null entry.
         */
        fun putRequestParams(
            map: MutableMap<String, Any>,
            filterGroupTitleBean: FilterNavGroup,
            isOldSearchUrl: Boolean
        ) {
            val filterBean = filterGroupTitleBean.navList[0] as FilterNavBean
            // A column flagged needReqData writes nothing, so any value already in the map under
            // that key is left as it was.
            if (!filterBean.filterViewList[0].needReqData) {
                map["out_types"] = ListHelper.filterByChecked(
                    filterBean.filterViewList[0].filterGroupList[0].filterViewItemList, true
                ).map {
                    (it as? PatenApplicantBean)?.key
                }
            }
            if (!filterBean.filterViewList[1].needReqData) {
                map["valid_status"] = ListHelper.filterByChecked(
                    filterBean.filterViewList[1].filterGroupList[0].filterViewItemList, true
                ).map {
                    (it as? PatenApplicantBean)?.key
                }
            }
            if (!filterBean.filterViewList[2].needReqData) {
                map["app_years"] = ListHelper.filterByChecked(
                    filterBean.filterViewList[2].filterGroupList[0].filterViewItemList, true
                ).map {
                    (it as? PatenApplicantBean)?.key
                }
            }
            // With the old search URL the tree has only three columns, so reading index 3 without
            // this check would go out of range.
            if (!isOldSearchUrl) {
                if (!filterBean.filterViewList[3].needReqData) {
                    map["app_person"] = ListHelper.filterByChecked(
                        filterBean.filterViewList[3].filterGroupList[0].filterViewItemList, true
                    ).map {
                        (it as? PatenApplicantBean)?.key
                    }
                }
            }
        }


        /**
         * Reads the default-filter layout: type becomes a comma-joined string, status a list, and
         * year either app_date or app_date_max.
         */
        fun putFilterParams(
            map: MutableMap<String, Any>,
            filterGroupTitleBean: FilterNavGroup
        ) {
            val filterBean = filterGroupTitleBean.navList[0] as FilterNavBean
            if (!filterBean.filterViewList[0].needReqData) {
                // Checked type values are joined in item order; only the initial checked option
                // yields the empty string.
                map["out_type"] = ListHelper.filterByChecked(
                    filterBean.filterViewList[0].filterGroupList[0].filterViewItemList, true
                ).joinToString(",") { (it as PatentTypeBean).type }
            }
            if (!filterBean.filterViewList[1].needReqData) {
                map["valid_status"] = ListHelper.filterByChecked(
                    filterBean.filterViewList[1].filterGroupList[0].filterViewItemList, true
                ).map { (it as? PatentEffectiveBean)?.statusCn }.run {
                    // An empty selection stays empty, a lone empty value (the first option)
                    // becomes an empty list, and anything else is sent as is, null entries
                    // included.
                    if (isEmpty()) {
                        arrayListOf<String?>()
                    } else if (this.size == 1 && this[0] == "") {
                        arrayListOf<String?>()
                    } else {
                        this
                    }
                }
            }
            if (!filterBean.filterViewList[2].needReqData) {
                val str = ListHelper.filterByChecked(
                    filterBean.filterViewList[2].filterGroupList[0].filterViewItemList, true
                ).joinToString(",") { (it as PatentDateBean).dateStr }
                // Only the start of the joined string is tested. If the marker is the first
                // checked value, just app_date_max = "2000" is set and app_date is not written.
                // Otherwise app_date gets every checked value comma-joined.
                if (str.startsWith("2000-")) {
                    map["app_date_max"] = "2000"
                } else {
                    map["app_date"] = str
                }
            }
        }

        /**
         * The whole status string is highlighted in the given color by matching it against itself;
         * a null status shows "--".
         */
        fun formatStatusText(cur_status: String?): CharSequence {
            return cur_status?.let {
                TextHelper.highlight(it, it, Color.parseColor("#427AFF"))
            } ?: "--"
        }
        /**
         * Only codes 1 to 4 have labels; null and every other number fall to "--".
         */
        fun statusLabel(status: Int?): String {
            return when(status){
                1 -> "有权"
                2 -> "无权"
                3 -> "审中"
                4 -> "其他"
                else -> "--"
            }
        }

        fun openPurchasePage(
            context: Context,
            type: String,
            mode: String = "add"
        ) {
            // Uri.Builder.path replaces whatever path the base URL had, keeping scheme and host;
            // with the default mode, type "x" gives /shop/transaction/purchase/x/add.
            val uri = Uri.parse(UrlConfig.getAppWebBaseUrl("release")).buildUpon()
                .path("/shop/transaction/purchase/${type}/$mode")
                .build()
            // The finished URL is handed to openUrl as a string; how it is shown depends on that
            // extension.
            context.openUrl(uri.toString())
        }

    }

}
