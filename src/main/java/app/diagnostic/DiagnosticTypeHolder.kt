/*
 * Holds one anonymous subclass instance of a_2.a_3, parameterized by Diagnostic.
 */
package app.diagnostic

import kotlin.reflect.jvm.internal.impl.descriptors.a_2

val diagnosticType = object : a_2.a_3<Diagnostic>() {}
