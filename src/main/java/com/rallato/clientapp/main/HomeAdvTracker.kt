package com.rallato.clientapp.main

import android.app.Activity
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Marks the ends of the home screen's launch steps on the event bus: the pop-up advert phase
 * ("event_home_adv_exit", with the page's class name) and a handled external link
 * ("event_home_vendor_intent_handled").
 */
object HomeAdvTracker {

    fun trackAdvExit(activity: Activity) {
        LiveEventBus.get<String>("event_home_adv_exit").post(activity.javaClass.name)
    }

    fun handleVendorIntent() {
        LiveEventBus.get<Boolean>("event_home_vendor_intent_handled").post(true)
    }
}
