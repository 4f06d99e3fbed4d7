/*
 * Asks GreenDaoHelper for the global, context-bound and identity DAO sessions, in that order, and
 * discards the results.
 */
package com.rallato.newlogin

import android.app.Application

import com.rallato.greendao.curd.GreenDaoHelper

internal class GreenDaoInitializer(private val context: Application) {

    fun initDaoSessions() {
        GreenDaoHelper.getGlobalDaoSession()
        GreenDaoHelper.getDaoSession(context)
        GreenDaoHelper.getIdentityDaoSession(context)
    }
}
