package constants

/**
 * Intent extra keys shared between a picker screen and the screen that opened it.
 */
object IntentKeys {
    /** The [com.rallato.clientapp.vendor.citypicker.bean.RegionBean] a region picker hands back. */
    const val REGION_BEAN = "region_bean"
}
