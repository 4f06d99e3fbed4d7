/*
 * An empty marker for type parameters, produced and consumed by TypeSystemContext queries.
 */
package types.model

interface TypeParameterMarker
