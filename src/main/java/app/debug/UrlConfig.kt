/*
 * Maps an environment name such as "debug", "uat", "pre_release" or "release" to the base address
 * of each backend, H5 and data-collection service the app uses. The address getters first ask
 * SharePreferencesManager whether the custom base URL switch is open. When it is open and isGetUrl
 * is true, they return an address stored in preferences instead of the built-in table. Passing
 * isGetUrl = false skips that check, which is how getBffUrl reaches the table behind getAppApiUrl.
 * Otherwise a when on the type picks a fixed host, and each table has its own else branch for
 * names it does not list. resolveType and isRelease apply the same switch to work out the current
 * environment name, and a host list is chosen once, lazily, from the app base URL.
 */
package app.debug

import com.rallato.clientapp.common.common.utils.SharePreferencesManager

/**
 * Holds no mutable fields of its own; apart from the lazily cached host list, every result is
 * worked out again from preferences on each call.
 */
object UrlConfig {

/*
 * 跳转地址配置，此处存放所有h5域名、后端接口域名，统一从此处配置
 * [getAppApiUrl] _后端接口域名_ 域名获取
 * [getAppWebBaseUrl] 获取appWeb 域名
 */

private val trainingUrl="https://app-training.corp.example/"
/**
 * 后端接口地址
 */
fun getAppApiUrl(type: String = SharePreferencesManager.getCustomType(), isGetUrl:Boolean=true): String {
    // The default type is read from preferences on every call, not once. Like the other getters,
    // the custom base URL wins while it is open. Any type not listed, including "quaryTest", "uat"
    // and "training", falls to the test host.
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        // getBffUrl and getAppBaseUrl return this same custom base URL while the switch is open,
        // so all three point at one host then.
        return SharePreferencesManager.getCustomBaseUrl()
    }
    // Hosts in this table carry no trailing slash, so callers add their own separator; getBffUrl
    // relies on this when it appends "/".
    return when (type) {
        "debug" -> "https://app-api-dev.corp.example"
        "pre_release" -> "https://app-api-pre.corp.example"
        "release" -> "https://app-api.corp.example"
        else -> "https://app-api-test.corp.example"
    }
}

/**
 * bff 接口的域名，以 "/" 结尾（调用方接 "qzd-bff-app/..."）；开启自定义地址时用自定义地址
 */
fun getBffUrl(type: String = SharePreferencesManager.getCustomType(), isGetUrl: Boolean = true): String {
    // Checked here as well as inside getAppApiUrl so the custom address is returned as it is
    // stored, without the "/" appended below.
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomBaseUrl()
    }
    return getAppApiUrl(type, false) + "/"
}

/**
 * bff接口地址
 */
@JvmStatic fun buildBffPath(path: String): String {
    val baseUrlPath = "corp-bff-app/"
    // Produces a path with no host: for path "user/info" the result is "/corp-bff-app/user/info".
    // path is appended unchanged, so a leading "/" in it gives a double slash.
    return "/$baseUrlPath$path"
}

/**
 * appWeb域名地址
 */
fun getAppWebBaseUrl(type: String="release",isGetUrl:Boolean=true): String {
    // With the switch open this returns the custom earth-tag address, not the custom base URL that
    // getAppApiUrl returns.
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomEarthTagUrl()
    }
    // Unlike getAppApiUrl, the default type here is the literal "release" rather than the stored
    // custom type. A call with no arguments and the switch closed therefore gives the production
    // appweb host. "quaryTest" is not listed and falls to the test host.
    return when (type) {
        "debug" -> "https://appweb-dev.corp.example/"
        "pre_release" -> "https://appweb-pre.corp.example/"
        "quaryTest2" -> "https://appweb-nts.corp.example/"
        "training" -> trainingUrl
        "release" -> "https://appweb.corp.example/"
        "uat" -> "https://appweb-uat.corp.example/"
        "highCopyTest" -> "https://apphigh.corp.example/"
        else -> "https://appweb-test.corp.example/"
    }
}
/**
 * 合同H5地址
 */
fun getContractUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5ContractUrl()
    }
    // "quaryTest" and "highCopyTest" share the test host; unlisted types fall to the dev host, the
    // same one "debug" gets.
    return when(type){
        "quaryTest" -> "https://contract-test.corp.example/"
        "pre_release" -> "https://contract-pre.corp.example/"
        "debug" -> "https://contract-dev.corp.example/"
        "training" -> "https://contract-training.corp.example/"
        "quaryTest2" -> "https://contract-nts.corp.example/"
        "uat" -> "https://contract-uat.corp.example/"
        "release" -> "https://contract.corp.example/"
        "highCopyTest" -> "https://contract-test.corp.example/"
        else -> "https://contract-dev.corp.example/"
    }
}
/**
 * Its "release" answer is also the value getHostsSource compares against, so changing that string
 * changes which host list is picked.
 */
fun getAppBaseUrl(type:String, isGetUrl:Boolean = true):String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        // This is the same custom value that getAppApiUrl returns, although the hosts in this
        // table end with "/" and those in getAppApiUrl do not.
        return SharePreferencesManager.getCustomBaseUrl()
    }
    // "training" reuses trainingUrl, the same value getAppWebBaseUrl returns for that type.
    return when(type){
        "quaryTest" -> "https://app-test.corp.example/"
        "pre_release" -> "https://app-pre.corp.example/"
        "debug" -> "https://app-dev.corp.example/"
        "training" ->  trainingUrl
        "quaryTest2" -> "https://app-nts.corp.example/"
        "uat" -> "https://app-uat.corp.example/"
        "release" -> "https://app.corp.example/"
        "highCopyTest" -> "https://apphigh.corp.example/"
        else -> "https://app-dev.corp.example/"
    }
}
/**
 * mips H5地址
 */
fun getMipsSiteUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        // Reads getCertH5IpsUrl, a different preference from the one getMipsUrl and getWebAppUrl
        // read, so under a custom setup these getters can point at different hosts.
        return SharePreferencesManager.getCertH5IpsUrl()
    }
    // "quaryTest", "training" and "highCopyTest" all map to the sit host and "quaryTest2" to the
    // uat host; unlisted types fall to dev.
    return when(type){
        "uat" -> "https://mips-uat.corp.example"
        "pre_release" -> "https://mips-pre.corp.example"
        "debug" -> "https://mips-dev.corp.example"
        "release" -> "https://mips.corp.example"
        "quaryTest" -> "https://mips-sit.corp.example"
        "quaryTest2" -> "https://mips-uat.corp.example"
        "training" -> "https://mips-sit.corp.example"
        "highCopyTest" -> "https://mips-sit.corp.example"
        else -> "https://mips-dev.corp.example"
    }
}
/**
 * mips 地址（测试环境走 sit）
 */
fun getMipsUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5IpsTodoUrl()
    }
    // Differs from getMipsSiteUrl for two types: here "highCopyTest" goes to pre and "quaryTest2"
    // to nts.
    return when(type){
        "highCopyTest" -> "https://mips-pre.corp.example"
        "quaryTest" -> "https://mips-sit.corp.example"
        "uat" -> "https://mips-uat.corp.example"
        "debug" -> "https://mips-dev.corp.example"
        "pre_release" -> "https://mips-pre.corp.example"
        "release" -> "https://mips.corp.example"
        "training" -> "https://mips-sit.corp.example"
        "quaryTest2" -> "https://mips-nts.corp.example"
        else -> "https://mips-dev.corp.example"
    }
}
/**
 * m 站地址
 */
fun getMobileSiteUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5MbossUrl()
    }
    // These hosts sit under portal.example rather than corp.example; "training" shares the test
    // host and "highCopyTest" the pre host.
    return when(type){
        "highCopyTest" -> "https://m-pre.portal.example"
        "quaryTest" -> "https://m-test.portal.example"
        "uat" -> "https://m-uat.portal.example"
        "debug" -> "https://m-dev.portal.example"
        "pre_release" -> "https://m-pre.portal.example"
        "release" -> "https://m.portal.example"
        "training" -> "https://m-test.portal.example"
        "quaryTest2" -> "https://m-nts.portal.example"
        else -> "https://m-dev.portal.example"
    }
}
/**
 * 办件H5地址
 */
fun getFilingUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5CaseManagementUrl()
    }
    // No entries for "training" or "highCopyTest", so both fall to the dev host.
    return when(type){
        "uat" -> "https://corp-h5-filing-uat.corp.example"
        "pre_release" -> "https://corp-h5-filing-pre.corp.example"
        "debug" -> "https://corp-h5-filing-dev.corp.example"
        "release" -> "https://corp-h5-filing.corp.example"
        "quaryTest" -> "https://corp-h5-filing-test.corp.example"
        "quaryTest2" -> "https://corp-h5-filing-nts.corp.example"
        else -> "https://corp-h5-filing-dev.corp.example"
    }
}
/**
 * CM待办H5地址
 */
fun getCmUrl(type: String="release", isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5CmTodoUrl()
    }
    // Because the default type is "release", a bare getCmUrl() with the switch closed gives the
    // production host; three test-like types share cm-test.
    return when(type){
        "uat" -> "https://cm-uat.corp.example"
        "pre_release" -> "https://cm-pre.corp.example"
        "debug" -> "https://cm-dev.corp.example"
        "release" -> "https://cm.corp.example"
        "quaryTest2" -> "https://cm-nts.corp.example"
        "training" -> "https://cm-test.corp.example"
        "highCopyTest" -> "https://cm-test.corp.example"
        "quaryTest" -> "https://cm-test.corp.example"
        else -> "https://cm-dev.corp.example"
    }
}
/**
 * MC H5地址
 */
fun getMcUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5ConsultUrl()
    }
    // "highCopyTest" maps to the pre host, while "training" has a host of its own.
    return when(type){
        "uat" -> "https://corp-h5-mc-uat.corp.example"
        "pre_release" -> "https://corp-h5-mc-pre.corp.example"
        "debug" -> "https://corp-h5-mc-dev.corp.example"
        "release" -> "https://corp-h5-mc.corp.example"
        "quaryTest2" -> "https://corp-h5-mc-nts.corp.example"
        "training" -> "https://corp-h5-mc-training.corp.example"
        "highCopyTest" -> "https://corp-h5-mc-pre.corp.example"
        "quaryTest" -> "https://corp-h5-mc-test.corp.example"
        else -> "https://corp-h5-mc-dev.corp.example"
    }
}

/**
 * CRM H5地址
 */
fun getCrmUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5CrmUrl()
    }
    // Same layout as getMcUrl: "highCopyTest" goes to pre, "training" to its own host and unlisted
    // types to dev.
    return when(type){
        "uat" -> "https://corp-h5-crm-uat.corp.example"
        "pre_release" -> "https://corp-h5-crm-pre.corp.example"
        "debug" -> "https://corp-h5-crm-dev.corp.example"
        "release" -> "https://corp-h5-crm.corp.example"
        "quaryTest2" -> "https://corp-h5-crm-nts.corp.example"
        "quaryTest" -> "https://corp-h5-crm-test.corp.example"
        "training" -> "https://corp-h5-crm-training.corp.example"
        "highCopyTest" -> "https://corp-h5-crm-pre.corp.example"
        else -> "https://corp-h5-crm-dev.corp.example"
    }

}

/**
 * vips H5地址
 */
fun getVipsUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        // The override here comes from getBusinessAuthH5IpsUrl.
        return SharePreferencesManager.getBusinessAuthH5IpsUrl()
    }
    // "debug" maps to the sit host rather than dev, so only unlisted types reach vips-dev.
    return when(type){
        "debug" -> "https://vips-sit.corp.example"
        "training" -> "https://vips-sit.corp.example"
        "uat" -> "https://vips-uat.corp.example"
        "pre_release" -> "https://vips-pre.corp.example"
        "quaryTest2" -> "https://vips-uat.corp.example"
        "quaryTest" -> "https://vips-sit.corp.example"
        "release" -> "https://vips.corp.example"
        "highCopyTest" -> "https://vips-sit.corp.example"
        else -> "https://vips-dev.corp.example"
    }
}

/**
 * wr/h5 地址获取
 */
fun getWrH5Url(type: String,isGetUrl:Boolean=true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5ServiceSaasUrl()
    }
    // Unlisted types, including "training" and "highCopyTest", fall to the pre host here, not to
    // dev.
    return when (type) {
        "quaryTest" -> "https://wr-h5-test.corp.example"
        "uat" -> "https://wr-h5-uat.corp.example"
        "debug" -> "https://wr-h5-dev.corp.example"
        "pre_release" -> "https://wr-h5-pre.corp.example"
        "release" -> "https://wr-h5.corp.example"
        "quaryTest2" -> "https://wr-h5-nts.corp.example"
        else -> "https://wr-h5-pre.corp.example"
    }
}

@JvmStatic fun getDefaultH5Url(type: String = "release"): String {
    // Leaves isGetUrl at its default of true, so an open custom switch still overrides the
    // "release" default.
    return getH5Url(type)
}

fun getH5Url(type: String,isGetUrl:Boolean=true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        // getShopUrl, getBacklogBaseUrl, getEnterpriseBaseUrl and getBossServiceUrl return this
        // same value while the switch is open, so all five share one custom host.
        return SharePreferencesManager.getCustomH5HostUrl()
    }
    // "highCopyTest" uses apphigh, the same host that getAppWebBaseUrl and getAppBaseUrl give for
    // it.
    return when (type) {
        "release" -> "https://apph5.corp.example/"
        "uat" -> "https://apph5-uat.corp.example/"
        "debug" -> "https://apph5-dev.corp.example/"
        "pre_release" -> "https://apph5-pre.corp.example/"
        "quaryTest2" -> "https://apph5-nts.corp.example/"
        "highCopyTest" -> "https://apphigh.corp.example/"
        "quaryTest" -> "https://apph5-test.corp.example/"
        "training" -> "https://apph5-training.corp.example/"
        else -> "https://apph5-dev.corp.example/"
    }
}

/**
 * 商城 H5 地址 (the shop's pages, e.g. selling a patent); with the custom base URL open, the custom
 * H5 host.
 */
fun getShopUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5HostUrl()
    }
    // Only two hosts: "release" gets production and every other type, test or not, gets dev.
    return when (type) {
        "release" -> "https://shop.corp.example/"
        else -> "https://shop-dev.corp.example/"
    }
}

/**
 * 待办(专利寻技) H5 地址, ending with "/" (callers append "backlog/list"); with the custom base URL
 * open, the custom H5 host.
 */
fun getBacklogBaseUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5HostUrl()
    }
    // Same two-way split as getShopUrl: only "release" reaches the production host.
    return when (type) {
        "release" -> "https://backlog.corp.example/"
        else -> "https://backlog-dev.corp.example/"
    }
}

/**
 * 企业服务 H5 地址 (the service exhibitions under /enterprise/index.html); with the custom base URL
 * open, the custom H5 host.
 */
fun getEnterpriseBaseUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5HostUrl()
    }
    // Same two-way split: only the exact string "release" selects production.
    return when (type) {
        "release" -> "https://enterprise.corp.example/"
        else -> "https://enterprise-dev.corp.example/"
    }
}

/**
 * BOSS服务 H5 页面; with the custom base URL open, the custom H5 host.
 */
fun getBossServiceUrl(type: String, isGetUrl: Boolean = true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5HostUrl()
    }
    // Same two-way split: any type other than "release" gets the dev host.
    return when (type) {
        "release" -> "https://boss.corp.example/"
        else -> "https://boss-dev.corp.example/"
    }
}

/**
 * webapp 地址
 */
fun getWebAppUrl(type: String,isGetUrl:Boolean=true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        // Overrides with getCustomH5IpsUrl, which is a different preference from the
        // getCertH5IpsUrl that getMipsSiteUrl reads.
        return SharePreferencesManager.getCustomH5IpsUrl()
    }
    // "highCopyTest" shares the pre host with "pre_release".
    return when (type) {
        "highCopyTest" -> "https://webapp-pre.corp.example"
        "quaryTest" -> "https://webapp-test.corp.example"
        "uat" -> "https://webapp-uat.corp.example"
        "debug" -> "https://webapp-dev.corp.example"
        "pre_release" -> "https://webapp-pre.corp.example"
        "release" -> "https://webapp.corp.example"
        "training" -> "https://webapp-training.corp.example"
        "quaryTest2" -> "https://webapp-nts.corp.example"
        else -> "https://webapp-dev.corp.example"
    }
}

/**
 * goods-emp H5地址
 */
fun getGoodsEmpH5Url(type: String,isGetUrl:Boolean=true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        return SharePreferencesManager.getCustomH5ServiceListUrl()
    }
    // "highCopyTest" shares the test host with "quaryTest".
    return when (type) {
        "highCopyTest" -> "https://goods-emp-h5-test.corp.example"
        "quaryTest" -> "https://goods-emp-h5-test.corp.example"
        "uat" -> "https://goods-emp-h5-uat.corp.example"
        "debug" -> "https://goods-emp-h5-dev.corp.example"
        "pre_release" -> "https://goods-emp-h5-pre.corp.example"
        "release" -> "https://goods-emp-h5.corp.example"
        "quaryTest2" -> "https://goods-emp-h5-nts.corp.example"
        "training" -> "https://goods-emp-h5-training.corp.example"
        else -> "https://goods-emp-h5-dev.corp.example"
    }
}

/**
 * 日志关闭开关
 */
@JvmStatic fun isLoggingDisabled() = false

/**
 * A constant false, like isLoggingDisabled; it reads no preference.
 */
@JvmStatic fun isTrackingDisabled() = false

/**
 * resolveType(RELEASE) returns the stored custom type only while the switch is open, and "release"
 * otherwise. So this is true with the switch closed, and with it open only when the stored type is
 * "release".
 */
fun isRelease(): Boolean = RELEASE == resolveType(RELEASE)

/** Logging and debug tools are on wherever the app is not pointed at the release servers. */
fun isDebug(): Boolean = !isRelease()

/**
 * Defaults to RELEASE, so with no arguments and the switch closed the production project is used.
 */
fun getDataSinkUrl(type: String = RELEASE,isGetUrl:Boolean=true): String {
    if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
        // With the switch open, the sensors collection address from preferences is returned as
        // stored.
        return SharePreferencesManager.getSensorsCollectionUrl()
    }
    // Any type other than "release", "pre_release" included, sends data to the default project on
    // the same host.
    return when (type){
        RELEASE -> "https://datasink.corp.example/sa?project=production"
        else -> "https://datasink.corp.example/sa?project=default"
    }
}

/**
 * Built on first use and then kept. getHostsSource reads getAppBaseUrl, which follows the custom
 * switch, so the list reflects the switch state at first access, and later changes to the switch
 * do not rebuild it.
 */
private val hosts: Lazy<List<String>> = lazy {
    // Both sources hold ten entries separated by ";", so this yields a list of ten strings.
    getHostsSource().split(";")
}

/**
 * key indexes the list directly: valid keys are 0 to 9, and any other value throws
 * IndexOutOfBoundsException.
 */
fun getHostAt(key: Int) = getHostList()[key]

/**
 * Reading value runs the lazy initializer on the first call only.
 */
private fun getHostList() = hosts.value

/**
 * With isGetUrl = false, type is returned unchanged whatever the switch says.
 */
fun resolveType(type: String = RELEASE, isGetUrl: Boolean=true): String {
    // With the switch open the passed type is ignored; e.g. resolveType("debug") returns the
    // stored custom type, not "debug".
    return if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) SharePreferencesManager.getCustomType() else type
}

/**
 * 当前地址
 */
@JvmStatic fun getAppUrl(type:String): String = getAppBaseUrl(type)

/**
 * 按 app 域名是否为正式环境地址选择对应的列表
 */
private fun getHostsSource(): String = when (getAppBaseUrl(RELEASE)) {
    "https://app.corp.example/" -> "xc46VoB49X3PGYAg;KE3pb84wxqLTZEG3;18Lw0OEaBBUwHYNT;jxxWWIzvkqEQcZrd;40w42rjLEXxYhxRn;K6hkD03WNW8N1fPM;I8V3IwIhrwNbWxqz;3JNNbxAP4zi5oSGA;7pUuESQl8aRTFFKK;KB4GAHN6M5soB3WV"
    else -> "PAcqIvxFiSFIP9FG;0Q7KWss41BqYyVhe;QPpnVo9QKnTkfHXG;k1zHsBlmkLUWlbcr;j7HG0ENBciM4tBUe;4MZKWfFcvgliMmx6;QtH5gbjR9uQxi9Yi;VBkxV4NuFwxVqJzz;go4i79Lrmue8AJwr;fw2Mv4WZwa1S8VGP"
}

/**
 * isRelease, getDataSinkUrl and getHostsSource use this constant to decide what counts as
 * production. The other tables spell out "release" as a literal, so they would not follow a change
 * made here.
 */
private const val RELEASE = "release"
}
