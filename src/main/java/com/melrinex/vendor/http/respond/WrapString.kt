/*
 * Concrete WrapBase whose serialized data payload is a String that may be null.
 */
package com.melrinex.vendor.http.respond

import kotlinx.serialization.Serializable

@Serializable
class WrapString(
    override val data: String?
) : WrapBase<String?>()
