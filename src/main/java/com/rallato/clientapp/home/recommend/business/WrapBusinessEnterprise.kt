/*
 * Fixes ReListBean's element type to BusinessEnterprise as a named, concrete class.
 */
package com.rallato.clientapp.home.recommend.business

import com.rallato.clientapp.im.api.bean.ReListBean

class WrapBusinessEnterprise : ReListBean<BusinessEnterprise>()
