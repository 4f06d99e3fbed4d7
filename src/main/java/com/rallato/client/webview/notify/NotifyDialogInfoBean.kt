/*
 * Parcelable row holding a title and a subtitle, shown as one item in the notification dialog's
 * list.
 */
package com.rallato.client.webview.notify

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class NotifyDialogInfoBean(
    val subTitle :String,
    val title:String
) : Parcelable ,IApiBean{
    override fun describeContents(): Int =0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes subTitle first, then title; the creator reads them in that same order, so
        // swapping either side mixes up the two fields.
        dest.writeString(this.subTitle)
        dest.writeString(this.title)
    }


    class NotifyDialogInfoBeanCreator : Parcelable.Creator<NotifyDialogInfoBean>{
        override fun createFromParcel(parcel: Parcel): NotifyDialogInfoBean {
            // Each readString is forced non-null with !!, so a null in the parcel throws instead
            // of producing a row.
            return NotifyDialogInfoBean(
                subTitle = parcel.readString()!!,
                title = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NotifyDialogInfoBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotifyDialogInfoBean> = NotifyDialogInfoBeanCreator()
    }
}
