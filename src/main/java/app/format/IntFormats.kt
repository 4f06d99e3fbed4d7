package app.format

/**
 * Builds a block whose alternatives are a negative form and one or two non-negative forms, so
 * either sign can be matched.
 */
fun <Output> createSignedIntFormat(
  minDigits: Int?,
  maxDigits: Int?,
  spacePadding: Int?,
  setter: IntSetter<in Output, Int>,
  name: String,
  plusOnExceedsWidth: Int?,
): FormatBlock<Output> {
  // Order of alternatives matters: the minus-prefixed form is listed first, ahead of the unsigned
  // forms.
  val followedByBlocks = mutableListOf<FormatBlock<Output>>()
  // negative number
  followedByBlocks += createIntFormat(minDigits, maxDigits, spacePadding, setter, name, withMinus = true)

  // With plusOnExceedsWidth, values up to that many digits have no sign, and wider values need a
  // leading plus.
  if (plusOnExceedsWidth != null) {
    // up to plusOnExceedsWidth digits -> no sign prefix
    followedByBlocks += createIntFormat(minDigits, plusOnExceedsWidth, spacePadding, setter, name, withMinus = false)
    // more digits -> plus prefix
    followedByBlocks +=
      FormatBlock(
        operations =
          listOf(
            LiteralFormat("+"),
            GroupFormat(
              listOf(DigitRangeFormat(plusOnExceedsWidth + 1, maxDigits, setter, name, withMinus = false)),
            ),
          ),
        followedBy = listOf(),
      )
  } else {
    followedByBlocks += createIntFormat(minDigits, maxDigits, spacePadding, setter, name, withMinus = false)
  }

  // Empty operations, so this block only branches into followedBy.
  return FormatBlock(
    operations = listOf(),
    followedBy = followedByBlocks,
  )
}

/**
 * Digit counts include the minus sign when withMinus is set, so the minus counts toward width and
 * padding.
 */
fun <Output> createIntFormat(
  minDigits: Int?,
  maxDigits: Int?,
  spacePadding: Int?,
  setter: IntSetter<in Output, Int>,
  name: String,
  withMinus: Boolean = false,
): FormatBlock<Output> {
  // A null minDigits means at least one digit; the minus sign adds one more, so -5 needs width 2.
  var minDigitsInt = minDigits?: 1
  if (withMinus) {
    minDigitsInt += 1
  }
  // A null maxDigits means no upper bound.
  val maxDigitsInt = if (maxDigits != null) {
    maxDigits + (if (withMinus) 1 else 0)
  } else {
    Int.MAX_VALUE
  }
  val spacePaddingInt = spacePadding ?: 0

  // no space padding needed: a single digit range
  if (minDigitsInt >= minOf(maxDigitsInt, spacePaddingInt)) {
    // Padding cannot add anything when the minimum width already reaches the padded or maximum
    // width.
    return createDigitRange(withMinus, setter, name, minDigitsInt, maxDigitsInt)
  }

  // the formatBlock starts with exactly the minimum number of digits
  var innerFormatBlock = createDigitRange(withMinus, setter, name, minDigitsInt, minDigitsInt)
  // extend with one more digit per step up to the padded width; shorter numbers get a leading space
  for (numDigits in (minDigitsInt + 1)..minOf(maxDigitsInt, spacePaddingInt)) {
    // Each step wraps the previous block: try exactly numDigits digits, else one space plus the
    // narrower forms. With min 1 and padding 3, "  5", " 42" and "123" all fit.
    innerFormatBlock = FormatBlock(
      operations = listOf(),
      followedBy = listOf(
        // first, see if we can fit using just digits (without space padding)
        createDigitRange(withMinus, setter, name, numDigits, numDigits),
        // if not, a space followed by the shorter variants
        FormatBlocks.combine(listOf(
          FormatBlock(
            operations = listOf(LiteralFormat(" ")),
            followedBy = listOf(),
          ),
          innerFormatBlock,
        )),
      ),
    )
  }
  // Beyond maxDigits, the extra padding is a fixed run of spaces, e.g. padding 5 and max 3 gives
  // two spaces before the three-digit forms.
  return if (spacePaddingInt > maxDigitsInt) {
    // padding wider than the maximum number of digits:
    // print N whitespace characters where N is the difference between the padding and maxDigits
    FormatBlocks.combine(listOf(
      FormatBlock(
        operations = listOf(LiteralFormat(" ".repeat(spacePaddingInt - maxDigitsInt))),
        followedBy = listOf(),
      ),
      innerFormatBlock,
    ))
  } else if (spacePaddingInt == maxDigitsInt) {
    // Padding equals the widest form, so the padded chain covers every width.
    innerFormatBlock
  } else {
    // numbers wider than the padding are printed without spaces
    FormatBlock(
      operations = listOf(),
      followedBy = listOf(
        createDigitRange(withMinus, setter, name, spacePaddingInt+1, maxDigitsInt),
        innerFormatBlock,
      ),
    )
  }
}

/**
 * numDigits and maxDigits count the minus sign, which is subtracted before building
 * DigitRangeFormat.
 */
private fun <Target> createDigitRange(
  withMinus: Boolean,
  output: IntSetter<in Target, Int>,
  name: String,
  numDigits: Int,
  maxDigits: Int,
): FormatBlock<Target> {
  // At least one digit must remain after the minus sign.
  check(maxDigits >= 1 + (if (withMinus) 1 else 0))
  val operations: MutableList<FormatOperation<Target>> = mutableListOf()
  if (withMinus) {
    operations += LiteralFormat("-")
  }
  operations += GroupFormat(
    listOf(
      DigitRangeFormat(
        numDigits = numDigits - (if (withMinus) 1 else 0),
        maxDigits = maxDigits - (if (withMinus) 1 else 0),
        output = output,
        name = name,
        withMinus = withMinus,
      ),
    ),
  )
  return FormatBlock(
    operations = operations,
    followedBy = listOf(),
  )
}
