/*
 * Parcelable API bean that holds the text for each user type when a usage limit is reached, and
 * builds dialog titles and styled descriptions from it. The user type comes from mainRecommend
 * when present, otherwise from currentUserIdentityType. In the descriptions the feature name is
 * bold, and the chosen limit text is bold with its digit runs in blue. The private Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.rallato.clientapp.dialog.bean

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.rallato.clientapp.common.BoldTextSpan
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @Description 权益限额信息
 */
data class RightsLimitsBean(
    val appImgUrl: String,//App图片，
    val appLink: String,//App超链接，
    val bulletBoxDesc: String,//弹层文案，
    val businessName: String,//应用名称，
    val clientCode: Int,//应用标识，
    val clientName: String,//应用名称，
    val commercialUser: String,//商贸空间用户文案，
    val currentUserIdentityType: Int,//用户类型
    val mainRecommend: Int?,//用户类型
    val empowerlUser: String,//企业赋能用户文案
    val featureCode: String,//权益code
    val featureName: String,//权益名称
    val institutionalUser: String,//机构用户文案
    val internalUser: String,//内部用户文案
    val isCommercial: Int,//是否商贸空间
    val isEmpower: Int,//是否企业赋能
    /**
     * 限流类型：
     * 1：每日单用户调用量超阈值
     * 2：单用户总量超阈值
     */
    val limitType: Int,

    val paidUser: String,//付费用户文案
    val pcImgUrl: String,//PC图片
    val pcLink: String,//PC超链接
    val tourist: String,//游客用户文案
    val unpaidUser: String,//未付费用户文案
    val url: String //权益设置节点路由
) : IApiBean, Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; mainRecommend is read as a
     * presence flag, then a value only when the flag is non-zero. Every string is asserted
     * non-null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * True for identity type 1 and for any smaller value, including 0.
     */
    fun needBindCompany(): Boolean =
        currentUserIdentityType <= 1

    /**
     * Checks currentUserIdentityType directly, ignoring mainRecommend.
     */
    fun showUp2LimitDialog(): Boolean =
        currentUserIdentityType == 2 || currentUserIdentityType == 7

    /**
     * 标题
     */
    fun getTitle() = when (limitType) {
        // Example: limitType 3 with user type 6 gives "开通商贸空间享有更多服务"; any other user type gives
        // the "科创" version.
        3 -> "开通" + when (getUserType()) {
            6 -> "商贸" //商贸用户
            else -> "科创" //科创用户
        } + "空间享有更多服务"
        // Any limitType other than 1, 2 or 3 falls back to the same title as 1.
        1 -> "您今日的使用量已达上限"
        2 -> "您的使用总量已达上限"
        else -> "您今日的使用量已达上限"
    }

    /**
     * Always uses the empowered-user text, whatever the user type.
     */
    fun getTopDesc(): SpannedString {
        val ssb = SpannableStringBuilder()
        ssb.append("输入企业，")
        //权益名称
        val spanName = BoldTextSpan()
        val pos1 = ssb.length
        ssb.append(featureName)
        ssb.setSpan(spanName, pos1, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append("提升至")
        val emUseStr = empowerlUser
        markCountColor(ssb, emUseStr)
        return SpannedString(ssb)
    }

    fun getBottomDesc(): SpannedString {
        val ssb = SpannableStringBuilder()
        val userType = getUserType()
        // User type 6 uses the commercial text with "商贸空间"; 7 uses the institutional text and any
        // other type uses the paid text, both with "科创空间".
        val (bottomStr, spaceType) =
            if (userType == 6) {
                Pair(commercialUser, "商贸空间")
            } else {
                Pair(
                    if (userType == 7) institutionalUser else paidUser,
                    "科创空间"
                )
            }
        ssb.append("开通${spaceType}，")
        val spanName = BoldTextSpan()
        val pos2 = ssb.length
        ssb.append(featureName)
        ssb.setSpan(spanName, pos2, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append("提升至")
        markCountColor(ssb, bottomStr)
        return SpannedString(ssb)
    }

    fun getUpgradeDesc() = featureName + "已提升至" + empowerlUser

    /**
     * Appends bottom to ssb, colours each digit run blue, then bolds the whole appended part.
     * Example: "每日10次" appends "每日", "10" in blue, then the tail "次". Whitespace-only text between
     * two numbers is dropped, so "10 20" becomes "1020". If there are no digits, the tail branch
     * appends the whole string. If bottom is empty, nothing is appended and the bold span has zero
     * length.
     */
    private fun markCountColor(ssb: SpannableStringBuilder, bottom: String) {
        val reg = Regex("\\d+")
        val prefix = 0
        val span = BoldTextSpan()
        val pos1 = ssb.length
        var startPos = prefix

        reg.findAll(bottom).forEach {
            val preStr = bottom.substring(startPos, it.range.first)
            if (preStr.isNotBlank()) {
                ssb.append(preStr)
            }
            // A new span is made for each match, because setting the same span object again would
            // move it instead of adding another.
            val colorAjax = ForegroundColorSpan(Color.parseColor("#0067FF"))
            val pos2 = ssb.length
            ssb.append(it.value)
            ssb.setSpan(colorAjax, pos2, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            startPos = it.range.last + 1
        }
        // Appends whatever follows the last digit run.
        if (startPos <= bottom.lastIndex) {
            val lastStr = bottom.substring(startPos)
            ssb.append(lastStr)
        }

        ssb.setSpan(span, pos1, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * mainRecommend, when not null, takes precedence over currentUserIdentityType.
     */
    private fun getUserType(): Int {
        return mainRecommend ?: currentUserIdentityType
    }

    /**
     * 根据用能类型来获取对应的文案
     */
    private fun getRightsLimitsText(): String {
        // Types 1 and 5 share the empowered text; any type not listed, such as 0 or 3, gets the
        // tourist text.
        return when (getUserType()) {
            1, 5 -> empowerlUser
            2 -> paidUser
            6 -> commercialUser
            7 -> institutionalUser
            4 -> internalUser
            else -> tourist
        }
    }


    /**
     * Order must match the Parcel constructor; the nullable mainRecommend is written as flag 0, or
     * as flag 1 followed by the value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appImgUrl)
        parcel.writeString(appLink)
        parcel.writeString(bulletBoxDesc)
        parcel.writeString(businessName)
        parcel.writeInt(clientCode)
        parcel.writeString(clientName)
        parcel.writeString(commercialUser)
        parcel.writeInt(currentUserIdentityType)
        // 可空值：先写标记位，非空时再写值
        if (mainRecommend == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mainRecommend)
        }
        parcel.writeString(empowerlUser)
        parcel.writeString(featureCode)
        parcel.writeString(featureName)
        parcel.writeString(institutionalUser)
        parcel.writeString(internalUser)
        parcel.writeInt(isCommercial)
        parcel.writeInt(isEmpower)
        parcel.writeInt(limitType)
        parcel.writeString(paidUser)
        parcel.writeString(pcImgUrl)
        parcel.writeString(pcLink)
        parcel.writeString(tourist)
        parcel.writeString(unpaidUser)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it as the class's static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<RightsLimitsBean> {
        override fun createFromParcel(parcel: Parcel): RightsLimitsBean {
            return RightsLimitsBean(parcel)
        }

        override fun newArray(size: Int): Array<RightsLimitsBean?> {
            return arrayOfNulls(size)
        }
    }
}
