/*
 * Holds four optional clipboard report fields (URL, title, cover, type) and lets them pass between
 * Android components as a Parcelable. writeToParcel and ClipboardReportCreator must keep the same
 * field order.
 */
package com.rallato.clientapp.main.bean

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ClipboardReportBean(
    var reportUrl: String? = null,
    var reportTitle: String? = null,
    var reportCover: String? = null,
    var reportType: String? = null
) : IApiBean, Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ClipboardReportBean> = ClipboardReportCreator()
    }

    override fun describeContents(): Int {
        // No file descriptors are carried, so no content flags are set.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in constructor order, and createFromParcel reads them back by
        // position, so both lists must change together.
        dest.writeString(reportUrl)
        dest.writeString(reportTitle)
        dest.writeString(reportCover)
        dest.writeString(reportType)
    }


    class ClipboardReportCreator : Parcelable.Creator<ClipboardReportBean> {
        override fun createFromParcel(parcel: Parcel): ClipboardReportBean {
            return ClipboardReportBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ClipboardReportBean?> {
            return arrayOfNulls(size)
        }

    }

}
