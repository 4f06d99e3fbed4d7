/*
 * Hosts one of four booking or demand screens, chosen by the "routePath" extra that start puts on
 * the intent. initView sets the action bar title from that route and places the matching fragment
 * in R.id.container, passing mQZDContext's bundle as the fragment's arguments. Reenter and result
 * callbacks are then passed on to the held booking fragment, if there is one.
 */
package com.rallato.clientapp.rallato.booking.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.booking.service.fragment.BookingServiceFragment
import com.rallato.clientapp.rallato.booking.service.fragment.BookingServiceSuccessFragment
import com.rallato.clientapp.rallato.booking.service.fragment.DemandServiceFragment
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

class BookingServiceActivity : BaseActivity() {

    /**
     * Stays null until createFragment runs; the activity callbacks use it only through a safe
     * call.
     */
    private var bookingServiceFragment: BookingServiceFragment? = null

    companion object {
        /**
         * The route string must match one of the cases in createFragment and getPageTitle; any
         * other value gives a blank Fragment and an empty title.
         */
        fun start(context: Context, routePath: String) {
            context.startActivity(Intent(context, BookingServiceActivity::class.java).putExtra("routePath", routePath))
        }
    }
    override fun createViewByLayoutId(): Int {
        return R.layout.activity_booking_service
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.tv_actionbar_back).setOnClickListener {
            finish()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        findViewById<TextView>(R.id.tv_actionbar_title).text = getPageTitle()
        // The fragment is built inside a lambda handed to replaceActivityFragment along with the
        // tag "bookingServiceFragmentX1" and R.id.container.
        replaceActivityFragment({
            createFragment().apply {
                arguments = mQZDContext.toBundle<Bundle>() as Bundle
            }
        }, "bookingServiceFragmentX1", R.id.container)
    }


    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // This forwards the data passed in; the fragment is
        // only set for the booking route.
        bookingServiceFragment?.handleActivityReenter(resultCode = resultCode, data = data)
    }
    /**
     * Runs the base handling first, then hands the request code, result code and intent to the
     * booking fragment; on other routes nothing more happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        bookingServiceFragment?.handleResult(requestCode,resultCode, intent)
    }

    /**
     * A missing extra makes routePath null, which falls to the else branch like an unknown path.
     * Both success routes share BookingServiceSuccessFragment.
     */
    private fun createFragment(): Fragment {
        val routePath = intent.getStringExtra("routePath")
        return when (routePath) {
            "booking_service_fragment" -> BookingServiceFragment().also { bookingServiceFragment = it }
            "demand_service_fragment" -> DemandServiceFragment()
            "booking_service_success_fragment" -> BookingServiceSuccessFragment()
            "demand_service_success_fragment" -> BookingServiceSuccessFragment()
            else ->  Fragment()
        }
    }


    /**
     * Each success route reuses the title of its matching form route, e.g.
     * "booking_service_success_fragment" shows the same order_visit string as
     * "booking_service_fragment".
     */
    private fun getPageTitle(): String{
        val routePath = intent.getStringExtra("routePath")
        return when (routePath) {
            "booking_service_fragment" -> resources.getString(R.string.order_visit)
            "demand_service_fragment" -> resources.getString(R.string.service_demand_submit_order)
            "booking_service_success_fragment" -> resources.getString(R.string.order_visit)
            "demand_service_success_fragment" -> resources.getString(R.string.service_demand_submit_order)
            else -> ""
        }
    }
}
