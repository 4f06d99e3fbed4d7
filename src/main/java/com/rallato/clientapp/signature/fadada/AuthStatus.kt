/*
 * Maps each authentication state to its integer code, with INVALID as -1.
 */
package com.rallato.clientapp.signature.fadada

enum class AuthStatus(val value: Int) {
    INVALID(-1),
    NO_APPLY(0),
    UNDER_REVIEW(1),
    AUTH_FAIL(2),
    AUTH_SUCCESS(3)
}
