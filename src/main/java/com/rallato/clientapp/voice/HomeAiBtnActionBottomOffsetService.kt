/*
 * Sets the home AI button's bottom offset from the request's offset number. It then reads the
 * offset back from the activity and passes it to the home AI fragment as its slide offset, if that
 * fragment is attached. The setter runs before the read, so the value read is taken after the new
 * offset is stored.
 */
package com.rallato.clientapp.voice

import home.aibutton.getHomeAiBtnBottomOffset
import home.aibutton.setAiBtnBottomOffset
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.voice.home.HomeAiFragment
import com.tencent.mars.xlog.Log
import router.JsApiService
import router.UriCallback
import router.UriRequest

class HomeAiBtnActionBottomOffsetService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.getContext()
        val activity: FragmentActivity? = context as? FragmentActivity
        if (activity != null) {
            val offset = uriRequest.getNumber("offset")?.toInt()
            // 未传offset时最终偏移为0
            val finalOffset = if (offset != null) {
                val defaultOffset =
                    getDimenPixelOffset(activity.resources, R.dimen.common_120)
                defaultOffset + offset
            } else {
                0
            }
            Log.d("HomeAiBtnOffset", "finalOffset:$finalOffset")
            //设置外部按钮的背后距底部距离
            setAiBtnBottomOffset(finalOffset)
            val slideOffset = activity.getHomeAiBtnBottomOffset()
            val homeAiFragment =
                activity.supportFragmentManager.findFragmentByTag(HomeAiFragment::class.java.name) as? HomeAiFragment
            if (homeAiFragment != null) {
                //设置内部按钮的高度
                homeAiFragment.setSlideOffset(slideOffset)
            }
        }
    }

}
