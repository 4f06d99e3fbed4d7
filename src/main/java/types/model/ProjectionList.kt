/*
 * An ArrayList of TypeArgument that is also a TypeMarker; initialSize sets capacity, and the list
 * starts empty.
 */
package types.model

class ProjectionList(initialSize: Int) : ArrayList<TypeArgument>(initialSize), TypeMarker
