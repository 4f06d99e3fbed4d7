/*
 * Pairs each signing party kind with its integer code: personal 1, enterprise 2.
 */
package com.rallato.clientapp.signature.fadada

enum class SignSubjectType(val value: Int) {
    PERSONAL(1),
    ENTERPRISE(2)
}
