/*
 * An empty marker for type arguments, held by ProjectionList and returned by context queries.
 */
package types.model

interface TypeArgument
