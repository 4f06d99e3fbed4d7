/*
 * Holds the enterprise list, the title and the click callbacks for the interest section. Its
 * holder metadata comes from interestMetaData. The ReportSink report call marks the item as
 * reported and then fires reportCallback.
 */
package app.home.recommend

import android.view.View
import app.listitem.ReportSink
import com.rallato.clientapp.home.recommend.interest.Enterprise
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class InterestEnterprise(
  val list: MutableList<Enterprise>,
  var title: String = "感兴趣的行业",
  var interestAllClick: View.OnClickListener? = null,
  var enterpriseItemClickListener: ((Enterprise, Int) -> Unit)? = null,
  var enterpriseAttentionClickListener: ((Enterprise, Int) -> Unit)? = null
) : HolderMetaDataProvider, ReportSink {

  override val holderMetaData: HolderMetaData<*, *>
        get() {
    return interestMetaData()
  }

  /**
   * Needs at least three entries; for example, a list of two returns false.
   */
  fun hasEnoughEnterprises(): Boolean {
    return list.size >= 3
  }
  override fun needReport(type: String?): Boolean {
    return true
  }

  var reported = false
    private set

  /**
   * Ignores type and args, and reported stays true after the first call.
   */
  override fun report(type: String?, vararg args: Any?) {
    reported = true

    reportCallback?.invoke()
  }

  var reportCallback: (() -> Unit)? = null

  override fun viewType(): Int {
    return super.viewType()
  }
}
