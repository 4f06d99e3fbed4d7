/*
 * Stores the app's settings in Android SharedPreferences and reads them back with fixed defaults,
 * all through one process-wide object. init must run first, because it saves the Application, and
 * the four preference files (common, version, account, login) are opened lazily from it on first
 * use. Touching any accessor before init fails on the uninitialized lateinit field. Most values
 * live in the common file, the version helpers put caller-chosen keys in the version file, and the
 * logout flag goes to the login file. Most URL getters fall back to a UrlConfig value when nothing
 * is stored, so calling a URL setter with null, which removes the key, brings that default back.
 */
package com.rallato.clientapp.common.common.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.debug.UrlConfig
import app.util4.JsonUtils
import app.util4.getVersionCode
import app.util4.orDefault
import com.rallato.clientapp.common.common.api.bean.IApiBean

object SharePreferencesManager {

    /**
     * Set only by init. Each build*Preferences method reads it, so the first access to any lazy
     * preference handle before init throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    private const val AUTO_SETTING = "autoSetting" // 自动设置

    private const val IS_FIRST_MASK = "is_first_mask"

    private const val CUSTOM_H5_CRM_URL = "customH5CRMUrl" // crm地址

    private const val PRIVACY_VERSION = "privacy_version"
    private const val QZD_CANARY = "qzd_canary"

    // 位置信息
    private const val FRAME_LOCAL_ADDRESS = "FRAME_LOCAL_ADDRESS_1"

    // 最新的创建时间
    private const val LATEST_CREATE_TIME = "LATEST_CREATE_TIME"

    // 提示权限时间
    private const val LOCATION_TIP_LAST_TIME = "location_tip_last_time"

    // Sensors数据上传地址
    private const val KEY_SENSORS_COLLECTION_URL = "SensorsCollectionUrl"

    // 默认的环境类型
    private const val CUSTOM_TYPE = "custom_type"

    private const val KEY_DEEP_SEEK_GUIDE = "DeepSeekGuide"

    // 业务认证地址
    private const val BUSINESS_AUTH_H5_IPS_URL = "businessAuthH5IpsUrl"

    // ips地址
    private const val CUSTOM_H5_IPS_URL = "customH5IpsUrl"

    private const val CUSTOM_H5_IPS_TODO_URL = "customH5IpsTodoUrl"

    // sso地址
    private const val CUSTOM_SSO_URL = "customSsoUrl"

    // m-boss
    private const val CUSTOM_H5_MBOSS_URL = "customH5_MBOSS_Url"

    private const val CUSTOM_H5_SERVICE_SAAS_URL = "customH5ServiceSaasUrl"

    private const val CUSTOM_H5_SERVICE_LIST_URL = "customH5ServiceListUrl"

    private const val CUSTOM_H5_APP_SERVICE_URL = "customH5AppServiceUrl"

    private const val CUSTOM_H5_CONTRACT_URL = "customH5ContractUrl"

    private const val CUSTOM_H5_CONSULT_URL = "customH5ConsultUrl"

    private const val CUSTOM_BASE_URL = "customBaseUrl"

    private const val CUSTOM_BASE_URL_TYPE = "customBaseUrlType"

    private const val CUSTOM_BASE_URL_OPEN = "customBaseUrlOpen"

    private const val CUSTOM_EARTH_TAG_URL = "custom_earth_tag_url"

    private const val KEY_CERT_H5_IPS_URL = "certH5IpsUrl" // IPS地址

    private const val CUSTOM_H5_HOST_URL = "customH5HostUrl" // 主App地址

    private const val PLUGIN_TBS_MD5 = "plugin_tbs_md5" // x5 tbs plugin md5

    /**
     * Used as the whole key, trailing underscore included, because nothing is appended to it
     * anywhere in this object.
     */
    private const val DISTRICT_CODE_TABLE_VERSION = "districtCodeTableVersion_"

    private const val FIRST_WITHDRAWAL = "first_withdrawal"

    private const val CUSTOM_H5_CM_TODO_URL = "customH5CmTodoUrl"

    private const val CUSTOM_H5_CASE_MANAGEMENT_URL = "customH5CaseManagementUrl"

    /**
     * In-memory copy of the AUTO_SETTING value, where 0 means nothing is cached and reads go to
     * the preference file. Only setAutoSetting fills it, since getAutoSetting never writes back
     * what it reads.
     */
    private var autoSettingCache = 0 // 缓存自动设置结果

    /**
     * Backs setSaveLauncherState and isSaveLauncherState in the common file.
     */
    private const val NOTICE_LAUNCHER_STATE = "saveLauncherState"

    /**
     * 是否是首次提现
     */
    val isFirstWithdrawal: Boolean
        get() = commonPreferences.getBoolean(FIRST_WITHDRAWAL, true)

    /** addTime (seconds) of the last photo the chat recommended; 0 before any. */
    fun getRecommendPhotoTime(): Long = commonPreferences.getLong("recommendPhotoTime", 0L)

    /**
     * The key literal here must match the one in getRecommendPhotoTime, because no constant ties
     * the two together.
     */
    fun setRecommendPhotoTime(addTime: Long) {
        commonPreferences.edit().putLong("recommendPhotoTime", addTime).apply()
    }

    /**
     * Uses apply, so the value is visible in memory at once and reaches disk later.
     */
    fun setFirstMask(data: Boolean) {
        commonPreferences.edit().putBoolean(IS_FIRST_MASK, data).apply()
    }

    /**
     * 是否开启DeepSeek引导
     */
    fun isDeepSeekGuideEnabled() = commonPreferences.getBoolean(KEY_DEEP_SEEK_GUIDE, true)

    /**
     * 清除DeepSeek引导
     */
    fun setDeepSeekGuideShown() {
        // isDeepSeekGuideEnabled returns false from now on; before this first call it defaults to
        // true.
        commonPreferences.edit().putBoolean(KEY_DEEP_SEEK_GUIDE, false).apply()
    }

    /**
     * 清除首次提现的标致，表示不是首次提现
     */
    fun clearFirstWithdrawal() {
        // isFirstWithdrawal reads true until this runs once, and nothing in this object sets it
        // back to true.
        val editor = commonPreferences.edit()
        editor.putBoolean(FIRST_WITHDRAWAL, false)
        editor.apply()
    }

    /**
     * 获取地区码表版本
     */
    fun getDistrictCodeTableVersion(): String {
        // Returns an empty string both when the key is absent and when getString yields null, so
        // callers need no null check.
        return commonPreferences.getString(DISTRICT_CODE_TABLE_VERSION, "") ?: ""
    }

    /**
     * 设置地区码表版本
     */
    fun setDistrictCodeTableVersion(json: String) {
        val editor = commonPreferences.edit()
        editor.putString(DISTRICT_CODE_TABLE_VERSION, json)
        editor.apply()
    }

    // 获取版本 是否是有新版本
    fun hasNewVersion(context: Context): Boolean {
        // The newest known version code comes from the version file. Worked: a stored
        // version_new_code of 120 and an installed 118 gives true. With nothing stored,
        // getVersionInt yields 0, so the result is false for any non-negative installed code.
        val versionCode = context.getVersionCode()
        return getVersionInt("version_new_code", 0) > versionCode
    }

    // 获取位置信息
    val location: QZDLocation
        get() {
            // The location is kept as a single JSON string in the common file.
            val location = commonPreferences.getString(FRAME_LOCAL_ADDRESS, "") ?: ""
            if (location.isNotEmpty()) {
                // If the stored text does not parse and fromJson gives null, control falls through
                // to the built-in default instead of failing.
                JsonUtils.fromJson(location, QZDLocation::class.java)?.let {
                    return it
                }
            }
            // Returned for an empty store or unparsable JSON. It repeats QZDLocation's constructor
            // defaults, with positionType 0 and null latitude and longitude.
            return QZDLocation("广东省", "440000", "深圳市", "440300", "南山区", "440305", 0)
        }

    // 设置位置信息
    fun setLocation(pair: QZDLocation) {
        // When toJson gives null nothing is written, and the previously stored location stays in
        // place.
        val json = JsonUtils.toJson(pair)
        if (json != null) {
            writeString(commonPreferences, FRAME_LOCAL_ADDRESS, json)
        }
    }

    // 获取最新创建
    fun getLatestCreateTime(): Long {
        // 0 until setLatestCreateTime has stored a value.
        return commonPreferences.getLong(LATEST_CREATE_TIME, 0)
    }

    // 设置最新创建
    fun setLatestCreateTime(time: Long) {
        commonPreferences.edit().putLong(LATEST_CREATE_TIME, time).apply()
    }

    // 获取提示时间
    fun getLocationTipLastTime(): Long {
        return commonPreferences.getLong(LOCATION_TIP_LAST_TIME, 0)
    }

    // 设置提示时间
    fun setLocationTipTime() {
        // Stamps the current wall-clock time in milliseconds. getLocationTipLastTime returns 0
        // until this first runs, so an elapsed-time check against it sees the whole epoch span.
        commonPreferences.edit().putLong(LOCATION_TIP_LAST_TIME, System.currentTimeMillis())
            .apply()
    }

    // 设置隐私版本
    fun setPrivacyVersion(version: String) {
        commonPreferences.edit().putString(PRIVACY_VERSION, version).apply()
    }

    // 获取隐私版本
    fun getPrivacyVersion(): String {
        // Returns "-1", never null, when no privacy version has been saved.
        return commonPreferences.getString(PRIVACY_VERSION, "-1") ?: "-1"
    }

    // 设置qzd canary参数
    fun setQzdCanary(qzdCanary: String) {
        commonPreferences.edit().putString(QZD_CANARY, qzdCanary).apply()
    }

    // 获取qzd canary参数
    fun getQzdCanary(): String? {
        // Unlike most getters here, this one returns null when nothing is stored.
        return commonPreferences.getString(QZD_CANARY, null)
    }


    /**
     * Reads any boolean key in the common file and defaults to false. It pairs with
     * setNoticeVibration and setNoticeVoice, which write keys named by the caller.
     */
    fun readFlag(key: String): Boolean {
        return commonPreferences.getBoolean(key, false)
    }

    /**
     * Same lookup and default as readFlag.
     */
    fun readFlagOrFalse(key: String) = commonPreferences.getBoolean(key, false)

    // 系统通知震动开关
    fun setNoticeVibration(noticeVibration: String, state: Boolean) {
        // The key comes from the caller, so the same switch can be read back with readFlag using
        // that key.
        val editor = commonPreferences.edit()
        editor.putBoolean(noticeVibration, state)
        editor.apply()
    }

    // 系统通知铃声开关
    fun setNoticeVoice(noticeVoice: String, state: Boolean) {
        // Same pattern as setNoticeVibration: a caller-named boolean in the common file.
        val editor = commonPreferences.edit()
        editor.putBoolean(noticeVoice, state)
        editor.apply()
    }

    // 设置是否保存启动状态
    fun setSaveLauncherState(state: Boolean) {
        val editor = commonPreferences.edit()
        editor.putBoolean(NOTICE_LAUNCHER_STATE, state)
        editor.apply()
    }

    /**
     * false until setSaveLauncherState(true) has been stored.
     */
    val isSaveLauncherState: Boolean
        get() = commonPreferences.getBoolean(NOTICE_LAUNCHER_STATE, false)


    // 获取上传Sensor的地址
    fun getSensorsCollectionUrl(): String {
        // The UrlConfig data-sink URL with isGetUrl = false is the default for an absent key, and
        // orDefault applies the same value again to the result.
        val url = commonPreferences.getString(
            KEY_SENSORS_COLLECTION_URL,
            UrlConfig.getDataSinkUrl(isGetUrl = false)
        )
        return url.orDefault(UrlConfig.getDataSinkUrl(isGetUrl = false))
    }

    // 设置上传Sensor的地址
    fun setSensorsCollectionUrl(url: String?) {
        // Passing null removes the key, so getSensorsCollectionUrl returns to the UrlConfig
        // default.
        commonPreferences.edit().putString(KEY_SENSORS_COLLECTION_URL, url).apply()
    }

    //    获取当前环境
    fun getCustomType(): String = commonPreferences.getString(
            CUSTOM_TYPE,
            UrlConfig.resolveType(isGetUrl = false)
        )
            ?: UrlConfig.resolveType(isGetUrl = false)

    //    设置当前环境
    fun setCustomType(type: String) {
        // Stores only the environment name; getCustomType falls back to UrlConfig.resolveType when
        // the key is absent.
        commonPreferences.edit().putString(CUSTOM_TYPE, type).apply()
    }

    //    设置业务认证地址
    fun setBusinessAuthH5IpsUrl(url: String?) {
        commonPreferences.edit().putString(BUSINESS_AUTH_H5_IPS_URL, url).apply()
    }

    //    设置认证地址
    fun setCertH5IpsUrl(url: String?) {
        commonPreferences.edit().putString(KEY_CERT_H5_IPS_URL, url).apply()
    }

    //    获取认证地址
    fun getCertH5IpsUrl(): String {
        // The UrlConfig release value serves as the default for an absent key, and the elvis
        // branch covers a null from getString.
        return commonPreferences.getString(
            KEY_CERT_H5_IPS_URL,
            UrlConfig.getMipsSiteUrl("release", false)
        )
            ?: UrlConfig.getMipsSiteUrl("release", false)
    }

    //    获取业务认证地址
    fun getBusinessAuthH5IpsUrl(): String {
        return commonPreferences.getString(
            BUSINESS_AUTH_H5_IPS_URL,
            UrlConfig.getVipsUrl("release", false)
        )
            ?: UrlConfig.getVipsUrl("release", false)
    }

    //    设置sso地址
    fun setCustomSsoUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_SSO_URL, url).apply()
    }

    /**
     * Unlike the other URL getters, this one takes its fallback from the caller, so callers
     * passing different defaults see different results while nothing is stored.
     */
    fun getCustomSsoUrl(default: String) = commonPreferences.getString(
        CUSTOM_SSO_URL,
        default
    ) ?: default

    //    设置ips地址
    fun setCustomH5IpsUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_IPS_URL, url).apply()
    }

    //    获取设置ips地址
    fun getCustomH5IpsUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_IPS_URL,
            UrlConfig.getWebAppUrl("release", false)
        )?: UrlConfig.getWebAppUrl("release", false)
    }

    //    设置待办ips地址
    fun setCustomH5IpsTodoUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_IPS_TODO_URL, url).apply()
    }

    //    获取设置待办ips地址
    fun getCustomH5IpsTodoUrl(): String {
        // This getter and getCustomH5CmTodoUrl share the UrlConfig.getMipsUrl release default, so
        // both return the same URL until either key is set.
        return commonPreferences.getString(
            CUSTOM_H5_IPS_TODO_URL,
            UrlConfig.getMipsUrl(
                "release",
                false
            )
        ).orDefault(UrlConfig.getMipsUrl("release", false))
    }

    //    设置m-boss地址
    fun setCustomH5MbossUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_MBOSS_URL, url).apply()
    }


    //    获取m-boss地址
    fun getCustomH5MbossUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_MBOSS_URL,
            UrlConfig.getMobileSiteUrl("release", false)
        ).orDefault(UrlConfig.getMobileSiteUrl("release", false))
    }

    //    设置crm地址
    fun setCustomH5CrmUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_CRM_URL, url).apply()
    }

    //    获取crm地址
    fun getCustomH5CrmUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_CRM_URL,
            UrlConfig.getCrmUrl("release", false)
        ) ?: UrlConfig.getCrmUrl("release", false)
    }

    //    设置地球标签地址
    fun setCustomEarthTagUrl(url: String) {
        // Takes a non-null String, so unlike the other URL setters it cannot clear the key back to
        // the default.
        commonPreferences.edit().putString(CUSTOM_EARTH_TAG_URL, url)?.apply()
    }

    fun getCustomEarthTagUrl(): String {
        // The default comes from UrlConfig.getAppWebBaseUrl with isGetUrl = false rather than from
        // a "release" lookup.
        return commonPreferences.getString(
            CUSTOM_EARTH_TAG_URL,
            UrlConfig.getAppWebBaseUrl(isGetUrl = false)
        )
            ?: UrlConfig.getAppWebBaseUrl(isGetUrl = false)
    }


    //    设置自定义地址
    fun setCustomBaseUrl(baseUrl: String?) {
        commonPreferences.edit().putString(CUSTOM_BASE_URL, baseUrl).apply()
    }

    //    获取自定义地址
    fun getCustomBaseUrl(): String {
        return commonPreferences.getString(
            CUSTOM_BASE_URL,
            UrlConfig.getAppBaseUrl("release", false)
        )
            ?: UrlConfig.getAppBaseUrl("release", false)
    }

    //    设置自定义类型地址
    fun setCustomBaseUrlType(baseUrl: String?) {
        commonPreferences.edit().putString(CUSTOM_BASE_URL_TYPE, baseUrl).apply()
    }

    //    获取自定义类型地址
    fun getCustomBaseUrlType(): String {
        // Worked: with nothing stored, "release" is read and "" is returned; a stored "test" comes
        // back as "test". An empty result therefore means the release type.
        val suffix = commonPreferences.getString(CUSTOM_BASE_URL_TYPE, "release") ?: "release"
        return if ("release" == suffix) "" else suffix
    }

    //    设置是否自定义
    fun setCustomBaseUrlOpen(open: Boolean) {
        // isCustomBaseUrlOpen stays false until this stores true. The stored base URL and type are
        // not touched by this flag.
        commonPreferences.edit().putBoolean(CUSTOM_BASE_URL_OPEN, open).apply()
    }

    //    获取是否自定义
    fun isCustomBaseUrlOpen(): Boolean {
        return commonPreferences.getBoolean(CUSTOM_BASE_URL_OPEN, false)
    }

    //    设置 案件管理地址
    fun setCustomH5CaseManagementUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_CASE_MANAGEMENT_URL, url).apply()
    }

    //    获取 案件管理地址
    fun getCustomH5CaseManagementUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_CASE_MANAGEMENT_URL,
            UrlConfig.getFilingUrl("release", false)
        )
            ?: UrlConfig.getFilingUrl("release", false)
    }

    //    设置 合同地址
    fun setCustomH5ContractUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_CONTRACT_URL, url).apply()
    }

    //    获取 合同地址
    fun getCustomH5ContractUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_CONTRACT_URL,
            UrlConfig.getContractUrl("release", false)
        )
            ?: UrlConfig.getContractUrl("release", false)
    }

    //    设置 app服务地址
    fun setCustomH5AppServiceUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_APP_SERVICE_URL, url).apply()
    }

    //    获取 app服务地址
    fun getCustomH5AppServiceUrl(): String {
        // No UrlConfig fallback here: an absent key yields an empty string.
        return commonPreferences.getString(CUSTOM_H5_APP_SERVICE_URL, "") ?: ""
    }

    //    设置 服务地址
    fun setCustomH5ServiceListUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_SERVICE_LIST_URL, url).apply()
    }

    //    获取 服务地址
    fun getCustomH5ServiceListUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_SERVICE_LIST_URL,
            UrlConfig.getGoodsEmpH5Url("release", false)
        )
            ?: UrlConfig.getGoodsEmpH5Url("release", false)
    }

    //    设置 服务Saas地址
    fun setCustomH5ServiceSaasUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_SERVICE_SAAS_URL, url).apply()
    }

    //    获取 服务Saas地址
    fun getCustomH5ServiceSaasUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_SERVICE_SAAS_URL,
            UrlConfig.getWrH5Url("release", false)
        )
            ?: UrlConfig.getWrH5Url("release", false)
    }

    //    设置 咨询地址
    fun setCustomH5ConsultUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_CONSULT_URL, url).apply()
    }

    //    获取 咨询地址
    fun getCustomH5ConsultUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_CONSULT_URL,
            UrlConfig.getMcUrl("release", false)
        )
            ?: UrlConfig.getMcUrl("release", false)
    }

    //    设置 主App地址
    fun setCustomH5HostUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_HOST_URL, url).apply()
    }

    //    获取 主App地址
    fun getCustomH5HostUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_HOST_URL,
            UrlConfig.getH5Url("release", false)
        )
            ?: UrlConfig.getH5Url("release", false)
    }

    //    设置 cm待办地址
    fun setCustomH5CmTodoUrl(url: String?) {
        commonPreferences.edit().putString(CUSTOM_H5_CM_TODO_URL, url).apply()
    }

    //    获取 cm待办地址
    fun getCustomH5CmTodoUrl(): String {
        return commonPreferences.getString(
            CUSTOM_H5_CM_TODO_URL,
            UrlConfig.getMipsUrl("release", false)
        )
            .orDefault(UrlConfig.getMipsUrl("release", false))
    }

    fun setAutoSetting(type: Int) {
        // The cache is updated before the write, so getAutoSetting sees the new value at once in
        // this process.
        autoSettingCache = type
        commonPreferences.edit().putInt(AUTO_SETTING, type).apply()
    }

    fun getAutoSetting(): Int {
        // Worked: on a fresh install the cache is 0, so the stored default 2 is returned. After
        // setAutoSetting(3), 3 comes from memory without a read. After setAutoSetting(0), the
        // cache stays 0 and the stored 0 is read back.
        return if (autoSettingCache == 0) {
            commonPreferences.getInt(AUTO_SETTING, 2)
        } else {
            autoSettingCache
        }
    }

    // x5 tbs plugin
    fun setPluginTbsMd5(md5: String) {
        // commit writes to disk before returning, and its boolean result is dropped.
        commonPreferences.edit().putString(PLUGIN_TBS_MD5, md5).commit()
    }

    /**
     * Null when nothing is stored, which is also the state after every init, since init clears
     * this key.
     */
    fun getPluginTbsMd5() = commonPreferences.getString(PLUGIN_TBS_MD5, null)

    private fun clearPluginTbsMd5() {
        // putString with null removes the key, and commit makes the removal reach disk before init
        // returns.
        commonPreferences.edit().putString(PLUGIN_TBS_MD5, null).commit()
    }

    /**
     * Must run before any other member is used, because every preference handle is built from the
     * Application saved here.
     */
    fun init(application: Application) {
        this.application = application
        // This call also forces commonPreferences to be created on the thread that calls init.
        clearPluginTbsMd5()
    }

    fun setVersionFlag(key: String, value: Boolean) {
        // Goes to the version file, not the common one, so keys here never collide with
        // common-file keys of the same name.
        writeBoolean(versionPreferences, key, value)
    }

    fun setVersionInt(key: String, value: Int) {
        writeInt(versionPreferences, key, value)
    }

    /**
     * readInt turns a null defValue into 0.
     */
    fun getVersionInt(key: String, defValue: Int?): Int {
        return readInt(versionPreferences, key, defValue)
    }

    fun setVersionString(key: String, value: String) {
        writeString(versionPreferences, key, value)
    }

    /**
     * A null defValue becomes "", and the result is never null.
     */
    fun getVersionString(key: String, defValue: String?): String {
        return readString(versionPreferences, key, defValue)
    }

    fun getVersionFlag(key: String, defValue: Boolean): Boolean {
        return readBoolean(versionPreferences, key, defValue)
    }

    /**
     * Within this object, only this method touches loginPreferences.
     */
    fun setLoginOut(isLoginOut: Boolean) {
        val editor = loginPreferences.edit()
        editor.putBoolean(LOGIN_OUT, isLoginOut)
        editor.apply()
    }

    /**
     * 位置信息
     */
    data class QZDLocation(
        val provinceName: String? = "广东省",
        val provinceCode: String? = "440000",
        val cityName: String = "深圳市",
        val cityCode: String? = "440300",
        val districtName: String? = "南山区",
        val districtCode: String? = "440305",
        var positionType: Int = 0,
        var latitude: String? = null,
        var longitude: String? = null
    ) :
        IApiBean

    /**
     * by lazy uses the synchronized mode by default, so the file is opened once even if several
     * threads ask for it first.
     */
    private val commonPreferences by lazy {
        buildCommonPreferences()
    }

    private val versionPreferences by lazy {
        buildVersionPreferences()
    }

    /**
     * Opened under the file name "acount" as spelled; changing that string would open a different,
     * empty file.
     */
    private val accountPreferences by lazy {
        buildAccountPreferences()
    }

    private val loginPreferences by lazy {
        buildLoginPreferences()
    }

   private const val LOGIN_OUT = "loginout"

    /*************** SP相关操作 *****************/
    /**
     * 构建通用的preference，普通的参数保存在此处
     */
    private fun buildCommonPreferences(): SharedPreferences {
        // MODE_PRIVATE limits the file to this app's own user id.
        return application.getSharedPreferences("rallato_common", Context.MODE_PRIVATE)
    }

    /**
     * 构建跟版本相关的preference，需要跟随版本变更的部分保存在此处
     */
    private fun buildVersionPreferences(): SharedPreferences {
        // Keys written through the setVersion* helpers live here, apart from the common file.
        return application.getSharedPreferences("app_version", Context.MODE_PRIVATE)
    }

    /**
     * 构建用户相关preference
     */
    private fun buildAccountPreferences(): SharedPreferences {
        return application.getSharedPreferences("acount", Context.MODE_PRIVATE)
    }

    /**
     * 构建登录相关preference
     */
    private fun buildLoginPreferences(): SharedPreferences {
        return application.getSharedPreferences("logininfo", Context.MODE_PRIVATE)
    }


    private fun writeBoolean(perference: SharedPreferences, key: String, value: Boolean) {
        val editor = perference.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun readBoolean(
        perference: SharedPreferences,
        key: String,
        defValue: Boolean
    ): Boolean {
        return perference.getBoolean(key, defValue)
    }

    private fun writeInt(perference: SharedPreferences, key: String, value: Int) {
        val editor = perference.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun readInt(perference: SharedPreferences, key: String, defValue: Int?): Int {
        // Worked: readInt(prefs, "x", null) with "x" absent returns 0.
        return perference.getInt(key, defValue ?: 0)
    }

    private fun writeString(perference: SharedPreferences, key: String, value: String) {
        val editor = perference.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun readString(perference: SharedPreferences, key: String, defValue: String?): String {
        // A null default and a null stored result both end up as "".
        return perference.getString(key, defValue ?: "") ?: ""
    }


}
