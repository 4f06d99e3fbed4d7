/*
 * Holds one app-update record from the API: download link, version number and code, the update
 * mode in updateMethod, and the token-refresh flag in anewLoginFlag. The isNone, isFouce and
 * isRefreshToken checks turn those integer codes into booleans. The class is Parcelable so it can
 * be passed between Android components.
 */
package com.rallato.clientapp.widget.update

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

class ApkVersion : IApiBean, Parcelable {
    var id: String? = null
    var downloadUrl: String = ""
    var popUp: String? = null
    var version: String = ""
    var versionCode: Int = 0
    var description: String? = null
    var platform: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var qzdCanary: String? = null
        /**
         * Outside code can read this value but cannot assign it.
         */
        private set
    /**
     * 0- 直接更新，1- 强制更新
     */
    var updateMethod: Int = 0
    /**
     * 是否刷新token
     * 0否，1是  默认值为0
     */
    var anewLoginFlag: Int = 0
    /**
     * md5值
     */
    var md5FileValue: String? = null
        private set


    /**
     * True only when updateMethod is 0. An unlisted code such as 2 makes both isNone and isFouce
     * false.
     */
    val isNone: Boolean
        get() = updateMethod == 0

    /**
     * Only exactly 1 counts; the default 0 and any other value give false.
     */
    fun isRefreshToken(): Boolean {
        return anewLoginFlag == 1
    }

    val isFouce: Boolean
        get() = updateMethod == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApkVersion> = ApkVersionCreator()
    }

    class ApkVersionCreator : Parcelable.Creator<ApkVersion> {
        override fun createFromParcel(source: Parcel): ApkVersion {
            source.readInt()
            return ApkVersion()
        }

        override fun newArray(size: Int): Array<ApkVersion?> {
            return arrayOfNulls(size)
        }
    }
}
