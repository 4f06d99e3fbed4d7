/*
 * Declares an abstract base for collections whose elements are typed Any.
 */
package collection

abstract class ObjectCollection : Collection<Any>
