/*
 * An empty marker; ProjectionList implements it, and the argument index and count queries accept
 * it.
 */
package types.model

interface TypeMarker
