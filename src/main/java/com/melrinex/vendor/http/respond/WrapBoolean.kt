/*
 * Concrete WrapBase whose serialized data payload is a Boolean that may be null.
 */
package com.melrinex.vendor.http.respond

import kotlinx.serialization.Serializable

@Serializable
class WrapBoolean(override val data: Boolean?) : WrapBase<Boolean?>()
