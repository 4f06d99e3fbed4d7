// Stand-in for coil-network-core's sentinel object that marks a value not yet computed. Coil keeps
// it private to its own file, so FirstParameterLazy (its single-parameter lazy) cannot see it.
package coil3.network.internal

internal object UninitializedValue
