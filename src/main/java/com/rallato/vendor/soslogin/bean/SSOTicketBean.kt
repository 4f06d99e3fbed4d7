/*
 * Holds a ticket result with a register code, optional ssoSub, account and company list, and
 * writes it to a Parcel by hand. writeToParcel and SSOTicketBeanCreator.createFromParcel must keep
 * the same field order: ticket, register, ssoSub, account, then a presence flag and, when present,
 * a count followed by each company. need2Complete combines register with showCompleteFlag, which
 * is never written to the Parcel, so a rebuilt instance gets its default of true.
 */
package com.rallato.vendor.soslogin.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.BeanIps
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel

@StabilityInferred(parameters = 0)
class SSOTicketBean(
    var ticket: String = "",
    var register: Int = 0,
    var ssoSub: String? = null,
    var account: String? = null,
    var companys: List<FirstCompanySimpleModel>? = null
): IApiBean, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SSOTicketBean> = SSOTicketBeanCreator()
    }

    /**
     * Not part of the constructor or the Parcel; starts as true and can later be set to false or
     * null.
     */
    var showCompleteFlag: Boolean? = true

    override fun describeContents(): Int {
        return 0
    }

    fun isNewRegister(): Boolean {
        return register == 1
    }

    /**
     * True only when register is 1 and showCompleteFlag is exactly true; a null flag counts as
     * false.
     */
    fun need2Complete(): Boolean {
        return isNewRegister() && showCompleteFlag == true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ticket)
        dest.writeInt(register)
        dest.writeString(ssoSub)
        dest.writeString(account)
        // write companys
        if (companys == null) {
            // A 0 flag stands for a null list, so an empty list, written as 1 then a size of 0,
            // stays distinct from null.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(companys!!.size)
            companys!!.forEach {
                dest.writeParcelable(it, flags)
            }
        }
    }

    class SSOTicketBeanCreator: Parcelable.Creator<SSOTicketBean> {
        override fun createFromParcel(source: Parcel): SSOTicketBean {
            // The !! throws on a null string; writeToParcel always writes the non-null ticket
            // here.
            val ticket = source.readString()!!
            val register = source.readInt()
            val ssoSub = source.readString()
            val account = source.readString()
            // Any nonzero value means a list follows; 0 leaves companys null.
            val companyNullable = source.readInt()
            var companys: ArrayList<FirstCompanySimpleModel?>? = null
            if (companyNullable != 0) {
                // read companys
                val length = source.readInt()
                companys = ArrayList(length)
                repeat(length) {
                    val item =
                        source.readParcelable<FirstCompanySimpleModel>(SSOTicketBean::class.java.classLoader)
                    companys.add(item)
                }
            }
            @Suppress("UNCHECKED_CAST")
            return SSOTicketBean(ticket, register, ssoSub, account, companys as List<FirstCompanySimpleModel>?)
        }

        override fun newArray(size: Int): Array<SSOTicketBean?> {
            return arrayOfNulls(size)
        }
    }

    @StabilityInferred(parameters = 0)
    class WrapperSSOTicketBean(override var data: SSOTicketBean): BeanIps<SSOTicketBean>()
}
