/*
 * Concrete WrapBase whose serialized data payload is an Int that may be null.
 */
package com.melrinex.vendor.http.respond

import kotlinx.serialization.Serializable

@Serializable
class WrapInt(
    override val data: Int?
) : WrapBase<Int?>()
