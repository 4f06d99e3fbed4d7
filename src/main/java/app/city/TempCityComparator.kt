/*
 * Orders city entries by the first letter of their initials string, uppercased with the root
 * locale. Entries with null or empty initials sort first. Entries sharing a first letter compare
 * equal, so a stable sort keeps their input order.
 */
package app.city

import com.rallato.clientapp.common.common.district.bean.TempCityBean
import java.util.Comparator
import java.util.Locale

class TempCityComparator : Comparator<TempCityBean> {
    override fun compare(first: TempCityBean, second: TempCityBean): Int {
        val str1 = first.first
        val str2 = second.first
        if (str1.isNullOrEmpty() && str2.isNullOrEmpty()) {
            return 0
        }
        if (str1.isNullOrEmpty()) {
            return -1
        }
        if (str2.isNullOrEmpty()) {
            return 1
        }
        var c1 = ""
        var c2 = ""
        try {
            c1 = str1.uppercase(Locale.ROOT).substring(0, 1)
            c2 = str2.uppercase(Locale.ROOT).substring(0, 1)
        } catch (e: Exception) {
            println("某个str为\" \" 空")
        }
        return c1.compareTo(c2)
    }
}
