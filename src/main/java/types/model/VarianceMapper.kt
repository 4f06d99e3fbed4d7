/*
 * Maps the imported TypeVariance enum one-to-one onto the local Variance, with INVARIANT becoming
 * INV.
 */
package types.model

import kotlin.reflect.jvm.internal.impl.types.Variance as TypeVariance

fun TypeVariance.toKVariance(): Variance = when (this) {
    TypeVariance.INVARIANT -> Variance.INV
    TypeVariance.IN_VARIANCE -> Variance.IN
    TypeVariance.OUT_VARIANCE -> Variance.OUT
}
