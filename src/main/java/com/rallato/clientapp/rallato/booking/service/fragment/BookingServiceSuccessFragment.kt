/*
 * Shows the success screen. Tapping the confirm button reports RESULT_OK to the hosting activity
 * and closes it.
 */
package com.rallato.clientapp.rallato.booking.service.fragment

import android.app.Activity
import android.view.View
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment

class BookingServiceSuccessFragment: BaseFragment(){
    override fun createViewByLayoutId(): Int {
       return R.layout.fragment_booking_service_success
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // Both the view and the button are null-checked, so if either is missing no listener is
        // set and nothing ends the screen from here.
        view?.apply {
            findViewById<View>(R.id.confirm_btn)?.apply {
                setOnClickListener{
                    // The result is set before finish, so it is the result delivered to whoever
                    // started the activity.
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
    }
}
