/*
 * Format tree node: a list of operations, followed by child blocks that are tried as alternatives.
 */
package app.format

class FormatBlock<in Output>(
  val operations: List<FormatOperation<Output>>,
  val followedBy: List<FormatBlock<Output>>
) {
  override fun toString(): String {
    return operations.joinToString(", ") + "(" + followedBy.joinToString(";") + ")"
  }
}
