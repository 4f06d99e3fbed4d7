package util

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's own network address, as the customer-service reports send it (userIp).
 */
object IpUtils {

    /** The first IPv4 address of an active, non-loopback interface; "" when there is none. */
    @JvmStatic
    fun localIp(): String {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        for (networkInterface in interfaces) {
            if (!networkInterface.isUp || networkInterface.isLoopback) continue
            for (address in networkInterface.inetAddresses) {
                if (address is Inet4Address && !address.isLoopbackAddress) {
                    return address.hostAddress ?: ""
                }
            }
        }
        return ""
    }
}
