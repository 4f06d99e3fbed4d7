/*
 * Maps each of the search feature's drawable names to a DrawableResource from the Compose
 * Multiplatform resources library, exposed as read-only extension properties on DrawableRes.
 * Reading a property runs its lazy delegate, which calls the matching private init function. That
 * function builds a DrawableResource whose id is "drawable:" plus the snake_case file stem, and
 * whose single ResourceItem points at one .png or .webp file under composeResources. No property
 * depends on another, so they can be read in any order, and each property's object is built on
 * first read and reused after that. The opt-in on this line is needed because constructing these
 * resource objects directly uses API the library marks with InternalResourceApi, and the build
 * rejects those calls without it.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package feature.search.drawables


import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * The lazy delegate belongs to this top-level property, not to any DrawableRes instance, so the
 * receiver is never read and every receiver gets the same object. With the default synchronized
 * lazy, the first read of DrawableRes.bgGlobalSearchBoxPolicy calls init_bgGlobalSearchBoxPolicy
 * once, even if two threads read it at the same moment. A second read returns that stored object
 * without building another. The same holds for every property below.
 */
public val DrawableRes.bgGlobalSearchBoxPolicy: DrawableResource by lazy {
      init_bgGlobalSearchBoxPolicy()
}

/**
 * A digit suffix in the property name maps to an underscore-separated suffix in the id and path:
 * bgHotRankTop1 becomes drawable:bg_hot_rank_top_1 and bg_hot_rank_top_1.webp. The link between
 * the Kotlin name and the id exists only in the init function, so renaming one does not rename the
 * other.
 */
public val DrawableRes.bgHotRankTop1: DrawableResource by lazy { init_bgHotRankTop1() }

/**
 * Has its own delegate, separate from bgHotRankTop1, so reading one of the pair never builds the
 * other.
 */
public val DrawableRes.bgHotRankTop2: DrawableResource by lazy { init_bgHotRankTop2() }

public val DrawableRes.bgReportDefault: DrawableResource by lazy { init_bgReportDefault() }

/**
 * Resolves to a .png file, while bgReportDefault and boxAreaDeparents resolve to .webp files. The
 * extension is written into the path string in init_boxAreaCompare, so converting the asset to
 * another format means editing that path too; otherwise the path names a file that is not there.
 */
public val DrawableRes.boxAreaCompare: DrawableResource by lazy { init_boxAreaCompare() }

public val DrawableRes.boxAreaDeparents: DrawableResource by lazy { init_boxAreaDeparents() }

public val DrawableRes.boxAreaPolicy: DrawableResource by lazy { init_boxAreaPolicy() }

public val DrawableRes.boxPolicyPeer: DrawableResource by lazy { init_boxPolicyPeer() }

public val DrawableRes.boxPolicySubsidy: DrawableResource by lazy { init_boxPolicySubsidy() }

/**
 * Spanning three lines changes nothing: this property behaves like the one-line declarations and
 * defers init_channelEnterpriseArrowRight until its first read.
 */
public val DrawableRes.channelEnterpriseArrowRight: DrawableResource by lazy {
      init_channelEnterpriseArrowRight()
}

public val DrawableRes.commonIconShutDownBack: DrawableResource by lazy {
      init_commonIconShutDownBack()
}

/**
 * As far as this code goes, filterEnChecked, filterEnMiddle and filterEnUnchecked are three
 * unrelated resources, each with its own id and file. Picking one of them for a given state is
 * left to the caller.
 */
public val DrawableRes.filterEnChecked: DrawableResource by lazy { init_filterEnChecked() }

public val DrawableRes.filterEnMiddle: DrawableResource by lazy { init_filterEnMiddle() }

public val DrawableRes.filterEnUnchecked: DrawableResource by lazy { init_filterEnUnchecked() }

public val DrawableRes.globalSearchPhone: DrawableResource by lazy { init_globalSearchPhone() }

public val DrawableRes.homeVideo: DrawableResource by lazy { init_homeVideo() }

public val DrawableRes.icBrandHome: DrawableResource by lazy { init_icBrandHome() }

public val DrawableRes.icDate: DrawableResource by lazy { init_icDate() }

public val DrawableRes.icInfo: DrawableResource by lazy { init_icInfo() }

public val DrawableRes.icLocation: DrawableResource by lazy { init_icLocation() }

public val DrawableRes.icMoney: DrawableResource by lazy { init_icMoney() }

public val DrawableRes.icProjectCategory: DrawableResource by lazy { init_icProjectCategory() }

public val DrawableRes.icSchool: DrawableResource by lazy { init_icSchool() }

/**
 * icSearchPeer and boxPolicyPeer share a word but point at different ids and different .png files,
 * so replacing one asset does not affect the other.
 */
public val DrawableRes.icSearchPeer: DrawableResource by lazy { init_icSearchPeer() }

public val DrawableRes.iconAdvClose: DrawableResource by lazy { init_iconAdvClose() }

public val DrawableRes.iconArrowRight: DrawableResource by lazy { init_iconArrowRight() }

public val DrawableRes.iconBackToTop: DrawableResource by lazy { init_iconBackToTop() }

public val DrawableRes.iconBiPublicTime: DrawableResource by lazy { init_iconBiPublicTime() }

public val DrawableRes.iconBoxGlobalAreaEnprise: DrawableResource by lazy {
      init_iconBoxGlobalAreaEnprise()
}

public val DrawableRes.iconBoxGlobalFile: DrawableResource by lazy { init_iconBoxGlobalFile() }

public val DrawableRes.iconBoxGlobalPolicy: DrawableResource by lazy {
      init_iconBoxGlobalPolicy()
}

public val DrawableRes.iconBoxGlobalTriangle: DrawableResource by lazy {
      init_iconBoxGlobalTriangle()
}

public val DrawableRes.iconBoxPolicyNews: DrawableResource by lazy { init_iconBoxPolicyNews() }

public val DrawableRes.iconChannelEnterprise: DrawableResource by lazy {
      init_iconChannelEnterprise()
}

public val DrawableRes.iconCommonLogin: DrawableResource by lazy { init_iconCommonLogin() }

public val DrawableRes.iconCompanyAdvantage: DrawableResource by lazy {
      init_iconCompanyAdvantage()
}

public val DrawableRes.iconCompanyRisk: DrawableResource by lazy { init_iconCompanyRisk() }

public val DrawableRes.iconDynamicMatch: DrawableResource by lazy { init_iconDynamicMatch() }

/**
 * The word eightplustwo is kept whole in the id and path (icon_eightplustwo), unlike the digit
 * suffixes elsewhere, which are split off by underscores. The init function's strings, not the
 * property name, decide what is loaded.
 */
public val DrawableRes.iconEightplustwo: DrawableResource by lazy { init_iconEightplustwo() }

public val DrawableRes.iconFilterCheck: DrawableResource by lazy { init_iconFilterCheck() }

public val DrawableRes.iconGlobalCompanyAddress: DrawableResource by lazy {
      init_iconGlobalCompanyAddress()
}

public val DrawableRes.iconGlobalIndustryLayout: DrawableResource by lazy {
      init_iconGlobalIndustryLayout()
}

public val DrawableRes.iconPatentDefaultLogo: DrawableResource by lazy {
      init_iconPatentDefaultLogo()
}

/**
 * iconReportCheck and iconReportUncheck form a checked and unchecked pair only by name. Showing
 * the right one for a state depends on the caller reading the matching property.
 */
public val DrawableRes.iconReportCheck: DrawableResource by lazy { init_iconReportCheck() }

public val DrawableRes.iconReportUncheck: DrawableResource by lazy { init_iconReportUncheck() }

public val DrawableRes.iconSearchApp: DrawableResource by lazy { init_iconSearchApp() }

public val DrawableRes.iconSearchAssociative: DrawableResource by lazy {
      init_iconSearchAssociative()
}

public val DrawableRes.iconSearchDelete: DrawableResource by lazy { init_iconSearchDelete() }

public val DrawableRes.iconSearchPolicyOrg: DrawableResource by lazy {
      init_iconSearchPolicyOrg()
}

/**
 * The three rank icons differ only in their trailing digit: for example, iconSearchRank2 reads
 * drawable:icon_search_rank_2 from icon_search_rank_2.webp. Code that picks an icon by a rank
 * number must map 1, 2 and 3 to these properties itself, since nothing here indexes them.
 */
public val DrawableRes.iconSearchRank1: DrawableResource by lazy { init_iconSearchRank1() }

public val DrawableRes.iconSearchRank2: DrawableResource by lazy { init_iconSearchRank2() }

public val DrawableRes.iconSearchRank3: DrawableResource by lazy { init_iconSearchRank3() }

public val DrawableRes.iconSearchRecordsDelete: DrawableResource by lazy {
      init_iconSearchRecordsDelete()
}

public val DrawableRes.iconStore: DrawableResource by lazy { init_iconStore() }

public val DrawableRes.imgBoxDepartment: DrawableResource by lazy { init_imgBoxDepartment() }

/**
 * imgEightplustwoLeft and imgEightplustwoRight are separate resources, and each is built lazily on
 * its own.
 */
public val DrawableRes.imgEightplustwoLeft: DrawableResource by lazy {
      init_imgEightplustwoLeft()
}

public val DrawableRes.imgEightplustwoRight: DrawableResource by lazy {
      init_imgEightplustwoRight()
}

public val DrawableRes.ivVideoPlay: DrawableResource by lazy { init_ivVideoPlay() }

public val DrawableRes.policyDataTip: DrawableResource by lazy { init_policyDataTip() }

public val DrawableRes.searchBrinonoDoi: DrawableResource by lazy { init_searchBrinonoDoi() }

/**
 * For this two-letter name, the id is drawable:vs and the file is vs.png, so the property name and
 * the file stem match exactly.
 */
public val DrawableRes.vs: DrawableResource by lazy { init_vs() }

public val DrawableRes.wordPublicNew: DrawableResource by lazy { init_wordPublicNew() }

/**
 * Builds a fresh DrawableResource on each call, but its only caller is the lazy block of
 * bgGlobalSearchBoxPolicy, so it runs at most once. The single ResourceItem carries an empty
 * qualifier set, a path relative to the packaged resources, and -1 for both of its trailing offset
 * and size arguments.
 */
private fun init_bgGlobalSearchBoxPolicy(): DrawableResource =
    DrawableResource(
  id = "drawable:bg_global_search_box_policy",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/bg_global_search_box_policy.webp", -1, -1),
  )
)

/**
 * An empty qualifier set gives the item no density, language or theme conditions, so this one file
 * is the only candidate in every configuration. Adding a variant, such as a dark-theme image,
 * would mean another ResourceItem with qualifiers in its set.
 */
private fun init_bgHotRankTop1(): DrawableResource =
    DrawableResource(
  id = "drawable:bg_hot_rank_top_1",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/bg_hot_rank_top_1.webp", -1, -1),
  )
)

private fun init_bgHotRankTop2(): DrawableResource =
    DrawableResource(
  id = "drawable:bg_hot_rank_top_2",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/bg_hot_rank_top_2.webp", -1, -1),
  )
)

private fun init_bgReportDefault(): DrawableResource =
    DrawableResource(
  id = "drawable:bg_report_default",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/bg_report_default.webp", -1, -1),
  )
)

/**
 * Unlike most of the init functions around it, this path ends in .png. The path is used as
 * written, so its extension has to match the packaged file name exactly.
 */
private fun init_boxAreaCompare(): DrawableResource =
    DrawableResource(
  id = "drawable:box_area_compare",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/box_area_compare.png", -1, -1),
  )
)

private fun init_boxAreaDeparents(): DrawableResource =
    DrawableResource(
  id = "drawable:box_area_deparents",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/box_area_deparents.webp", -1, -1),
  )
)

private fun init_boxAreaPolicy(): DrawableResource =
    DrawableResource(
  id = "drawable:box_area_policy",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/box_area_policy.png", -1, -1),
  )
)

private fun init_boxPolicyPeer(): DrawableResource =
    DrawableResource(
  id = "drawable:box_policy_peer",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/box_policy_peer.png", -1, -1),
  )
)

private fun init_boxPolicySubsidy(): DrawableResource =
    DrawableResource(
  id = "drawable:box_policy_subsidy",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/box_policy_subsidy.png", -1, -1),
  )
)

private fun init_channelEnterpriseArrowRight(): DrawableResource =
    DrawableResource(
  id = "drawable:channel_enterprise_arrow_right",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/channel_enterprise_arrow_right.png", -1, -1),
  )
)

private fun init_commonIconShutDownBack(): DrawableResource =
    DrawableResource(
  id = "drawable:common_icon_shut_down_back",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/common_icon_shut_down_back.webp", -1, -1),
  )
)

/**
 * The id and the path stem are built from the same snake_case name, filter_en_checked. Keeping
 * them equal matters because the id names the resource while only the path locates the bytes, and
 * nothing in this file checks that the two agree.
 */
private fun init_filterEnChecked(): DrawableResource =
    DrawableResource(
  id = "drawable:filter_en_checked",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/filter_en_checked.webp", -1, -1),
  )
)

private fun init_filterEnMiddle(): DrawableResource =
    DrawableResource(
  id = "drawable:filter_en_middle",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/filter_en_middle.webp", -1, -1),
  )
)

private fun init_filterEnUnchecked(): DrawableResource =
    DrawableResource(
  id = "drawable:filter_en_unchecked",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/filter_en_unchecked.webp", -1, -1),
  )
)

private fun init_globalSearchPhone(): DrawableResource =
    DrawableResource(
  id = "drawable:global_search_phone",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/global_search_phone.png", -1, -1),
  )
)

/**
 * In this code, home_video.png is unrelated to iv_video_play.png: they have two ids, two files and
 * two separate lazy builds.
 */
private fun init_homeVideo(): DrawableResource =
    DrawableResource(
  id = "drawable:home_video",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/home_video.png", -1, -1),
  )
)

private fun init_icBrandHome(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_brand_home",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_brand_home.png", -1, -1),
  )
)

private fun init_icDate(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_date",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_date.webp", -1, -1),
  )
)

private fun init_icInfo(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_info",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_info.png", -1, -1),
  )
)

private fun init_icLocation(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_location",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_location.webp", -1, -1),
  )
)

private fun init_icMoney(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_money",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_money.webp", -1, -1),
  )
)

private fun init_icProjectCategory(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_project_category",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_project_category.webp", -1, -1),
  )
)

private fun init_icSchool(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_school",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_school.webp", -1, -1),
  )
)

private fun init_icSearchPeer(): DrawableResource =
    DrawableResource(
  id = "drawable:ic_search_peer",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/ic_search_peer.png", -1, -1),
  )
)

private fun init_iconAdvClose(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_adv_close",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_adv_close.webp", -1, -1),
  )
)

private fun init_iconArrowRight(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_arrow_right",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_arrow_right.png", -1, -1),
  )
)

private fun init_iconBackToTop(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_back_to_top",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_back_to_top.webp", -1, -1),
  )
)

private fun init_iconBiPublicTime(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_bi_public_time",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_bi_public_time.png", -1, -1),
  )
)

/**
 * The id and path use the stem icon_box_global_area_enprise exactly as the file is named, and the
 * property iconBoxGlobalAreaEnprise follows the same spelling. The path string must stay identical
 * to the file on disk for the load to find it.
 */
private fun init_iconBoxGlobalAreaEnprise(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_box_global_area_enprise",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_box_global_area_enprise.webp", -1, -1),
  )
)

private fun init_iconBoxGlobalFile(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_box_global_file",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_box_global_file.webp", -1, -1),
  )
)

private fun init_iconBoxGlobalPolicy(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_box_global_policy",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_box_global_policy.webp", -1, -1),
  )
)

private fun init_iconBoxGlobalTriangle(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_box_global_triangle",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_box_global_triangle.png", -1, -1),
  )
)

private fun init_iconBoxPolicyNews(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_box_policy_news",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_box_policy_news.png", -1, -1),
  )
)

private fun init_iconChannelEnterprise(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_channel_enterprise",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_channel_enterprise.png", -1, -1),
  )
)

private fun init_iconCommonLogin(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_common_login",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_common_login.png", -1, -1),
  )
)

private fun init_iconCompanyAdvantage(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_company_advantage",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_company_advantage.webp", -1, -1),
  )
)

private fun init_iconCompanyRisk(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_company_risk",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_company_risk.webp", -1, -1),
  )
)

private fun init_iconDynamicMatch(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_dynamic_match",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_dynamic_match.png", -1, -1),
  )
)

private fun init_iconEightplustwo(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_eightplustwo",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_eightplustwo.webp", -1, -1),
  )
)

private fun init_iconFilterCheck(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_filter_check",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_filter_check.png", -1, -1),
  )
)

private fun init_iconGlobalCompanyAddress(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_global_company_address",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_global_company_address.png", -1, -1),
  )
)

private fun init_iconGlobalIndustryLayout(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_global_industry_layout",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_global_industry_layout.png", -1, -1),
  )
)

private fun init_iconPatentDefaultLogo(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_patent_default_logo",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_patent_default_logo.webp", -1, -1),
  )
)

private fun init_iconReportCheck(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_report_check",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_report_check.webp", -1, -1),
  )
)

private fun init_iconReportUncheck(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_report_uncheck",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_report_uncheck.webp", -1, -1),
  )
)

private fun init_iconSearchApp(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_app",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_app.webp", -1, -1),
  )
)

private fun init_iconSearchAssociative(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_associative",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_associative.png", -1, -1),
  )
)

private fun init_iconSearchDelete(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_delete",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_delete.webp", -1, -1),
  )
)

private fun init_iconSearchPolicyOrg(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_policy_org",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_policy_org.webp", -1, -1),
  )
)

/**
 * The rank digit appears twice, once in the id and once in the file name. Changing one without the
 * other leaves the id and the loaded image describing different ranks.
 */
private fun init_iconSearchRank1(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_rank_1",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_rank_1.webp", -1, -1),
  )
)

private fun init_iconSearchRank2(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_rank_2",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_rank_2.webp", -1, -1),
  )
)

private fun init_iconSearchRank3(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_rank_3",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_rank_3.webp", -1, -1),
  )
)

private fun init_iconSearchRecordsDelete(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_search_records_delete",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_search_records_delete.webp", -1, -1),
  )
)

private fun init_iconStore(): DrawableResource =
    DrawableResource(
  id = "drawable:icon_store",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/icon_store.webp", -1, -1),
  )
)

private fun init_imgBoxDepartment(): DrawableResource =
    DrawableResource(
  id = "drawable:img_box_department",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/img_box_department.webp", -1, -1),
  )
)

/**
 * The left and right images are separate files, so building this one does not build
 * img_eightplustwo_right.
 */
private fun init_imgEightplustwoLeft(): DrawableResource =
    DrawableResource(
  id = "drawable:img_eightplustwo_left",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/img_eightplustwo_left.webp", -1, -1),
  )
)

private fun init_imgEightplustwoRight(): DrawableResource =
    DrawableResource(
  id = "drawable:img_eightplustwo_right",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/img_eightplustwo_right.webp", -1, -1),
  )
)

private fun init_ivVideoPlay(): DrawableResource =
    DrawableResource(
  id = "drawable:iv_video_play",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/iv_video_play.png", -1, -1),
  )
)

private fun init_policyDataTip(): DrawableResource =
    DrawableResource(
  id = "drawable:policy_data_tip",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/policy_data_tip.png", -1, -1),
  )
)

private fun init_searchBrinonoDoi(): DrawableResource =
    DrawableResource(
  id = "drawable:search_brinono_doi",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/search_brinono_doi.webp", -1, -1),
  )
)

/**
 * Has the same shape as every other init function here, with one item and no qualifiers; the stem
 * is just vs.
 */
private fun init_vs(): DrawableResource =
    DrawableResource(
  id = "drawable:vs",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/vs.png", -1, -1),
  )
)

/**
 * As the last entry, this shows the pattern to copy when adding an image. Add a public lazy
 * property that calls a private init function like this one. Give it an id of drawable: plus the
 * file stem, and a path whose stem and extension match the file in the feature's drawable folder.
 */
private fun init_wordPublicNew(): DrawableResource =
    DrawableResource(
  id = "drawable:word_public_new",
  items = setOf(
    ResourceItem(setOf(), "composeResources/rallato_app_android.feature.search.generated.resources/drawable/word_public_new.png", -1, -1),
  )
)
