/*
 * Company figures for the current region: counts of closed, existing, listed and new companies,
 * each with its matching fallback URL, plus more_url for the regional report.
 */
package com.rallato.clientapp.home.recommend.mapregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Each *_num count pairs with the *_url field of the same prefix; more_url has no count.
 */
data class OverviewModel(
        /**
         * 注销
         */
        val close_company_num: Long,
        /**
         * 注销降级链接
         */
        val close_company_url: String,
        /**
         * 当前侧区域存量企业数量
         */
        val current_company_num: Long,
        /**
         *  当前侧区域存量企业数量降级连接
         */
        val current_company_url: String,
        /**
         * 当前侧区域上市企业数量
         */
        val list_company_num: Long,
        /**
         * 当前侧区域上市企业数量降级连接
         */
        val list_company_url: String,
        /**
         * 当前侧区域新增企业数量
         */
        val new_company_num: Long,
        /**
         * 当前侧区域新增企业数量降级连接
         */
        val new_company_url: String,

        //---------------  Begin 区域报告  -----------------
        val more_url: String
        // ---------------  End  -------------------
) : IApiBean
