/*
 * Parcelable bean for the notification dialog: a description, a list of NotifyDialogInfoBean rows
 * and an open flag, plus a Wrapper that holds it as Bean data. writeToParcel and
 * NotifyDialogBeanCreator must agree on field order. The nested rows are written through their own
 * writeToParcel and read back through NotifyDialogInfoBean.CREATOR.
 */
package com.rallato.client.webview.notify

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class NotifyDialogBean(
    val describe:String,
    val infoList:List<NotifyDialogInfoBean>,
    val isOpen:Boolean = false
) : IApiBean, Parcelable {
    class Wrapper(data:NotifyDialogBean):Bean<NotifyDialogBean>(){
        override var data:NotifyDialogBean = data
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest:Parcel, flags:Int) {
        dest.writeString(this.describe)
        // The count goes before the rows so the creator knows how many to read; with two rows the
        // parcel holds describe, 2, row, row, then isOpen.
        dest.writeInt(this.infoList.size)
        for (it in this.infoList){
            it.writeToParcel(dest, flags)
        }
        // The boolean is stored as an int, 1 for true; any nonzero value reads back as true.
        dest.writeInt(if (this.isOpen) 1 else 0)
    }

    class NotifyDialogBeanCreator : Parcelable.Creator<NotifyDialogBean> {
        override fun createFromParcel(parcel: Parcel): NotifyDialogBean{
            // Forced non-null with !! below, so a null string in the parcel throws instead of
            // building the bean.
            val describe = parcel.readString()
            val size = parcel.readInt()
            val list = mutableListOf<NotifyDialogInfoBean>()
            repeat(size){
                list.add(NotifyDialogInfoBean.CREATOR.createFromParcel(parcel))
            }
            return NotifyDialogBean(
                describe = describe!!,
                infoList = list,
                isOpen = parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<NotifyDialogBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotifyDialogBean> = NotifyDialogBeanCreator()
    }
}
