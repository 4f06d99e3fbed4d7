/*
 * Carries the scanner's vibration and beep switches as a Parcelable, writing each as an int and
 * reading them back in the same order.
 */
package com.rallato.clientapp.scan.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 二维码配置项：是否震动、是否播放提示音
 */
data class ZxingConfig(var isShake: Boolean = false, val isPlayBeep: Boolean = false) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // True is written as 1 and false as 0, with shake before beep.
        dest.writeInt(if (isShake) 1 else 0)
        dest.writeInt(if (isPlayBeep) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ZxingConfig> {
        override fun createFromParcel(parcel: Parcel): ZxingConfig {
            // Any nonzero int reads as true, so the ints 1 then 0 give shake on and beep off.
            return ZxingConfig(
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ZxingConfig?> {
            return arrayOfNulls(size)
        }
    }
}
