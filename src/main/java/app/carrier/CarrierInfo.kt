package app.carrier

import android.content.Context
import android.telephony.TelephonyManager
import com.mob.MobSDK

/**
 * The carrier of the SIM used for one-tap login, from the SIM operator code (MCC + MNC).
 */
object CarrierInfo {

    /**
     * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown or no SIM.
     */
    fun type(): Int {
        val telephony = MobSDK.getContext()
            ?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return when (telephony?.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> 1
            "46001", "46006", "46009" -> 2
            "46003", "46005", "46011" -> 3
            else -> 0
        }
    }
}
