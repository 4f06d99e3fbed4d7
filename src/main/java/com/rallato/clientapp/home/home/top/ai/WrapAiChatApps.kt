/*
 * Wraps nullable AI chat app data in the shared BeanNullable bean.
 */
package com.rallato.clientapp.home.home.top.ai

import com.rallato.clientapp.common.common.api.bean.BeanNullable

class WrapAiChatApps(override var data: AiChatApps?) : BeanNullable<AiChatApps>()
