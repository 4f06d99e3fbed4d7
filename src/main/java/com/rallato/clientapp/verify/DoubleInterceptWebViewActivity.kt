/*
 * Hosts the double-intercept page using only BaseWebViewActivity's behaviour.
 */
package com.rallato.clientapp.verify

import com.rallato.clientapp.container.webold.BaseWebViewActivity

class DoubleInterceptWebViewActivity : BaseWebViewActivity()
