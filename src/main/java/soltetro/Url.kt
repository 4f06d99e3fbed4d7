/*
 * Abstract URL type; subclasses must supply their own string form.
 */
package soltetro

abstract class Url() {
   abstract override fun toString(): String

}
