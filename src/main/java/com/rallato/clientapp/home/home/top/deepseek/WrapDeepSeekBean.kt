/*
 * Carries an optional DeepSeekBean through the common nullable bean type.
 */
package com.rallato.clientapp.home.home.top.deepseek

import com.rallato.clientapp.common.common.api.bean.BeanNullable

class WrapDeepSeekBean(override var data: DeepSeekBean?) : BeanNullable<DeepSeekBean>()
