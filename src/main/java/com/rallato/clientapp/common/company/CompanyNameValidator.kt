package com.rallato.clientapp.common.company

import java.util.regex.Pattern

private val chineseOrLetters: Pattern = Pattern.compile("[A-Za-z\u4E00-\u9FA5]+")
private val numericPunctuation: Pattern = Pattern.compile("^[\\d\\s.,&]+$")
private val allowedChars: Pattern = Pattern.compile("[\u4e00-\u9fa5a-zA-Z0-9|（|）|(|)|\\s|.|,|&]+")

/**
 * Null or empty input counts as valid; otherwise it needs at least two allowed
 * characters and must not consist only of digits, whitespace and punctuation.
 */
fun CharSequence?.isValid(): Boolean {
    // Null or empty input passes, so callers needing a required name must check emptiness
    // separately.
    if (this.isNullOrEmpty()) return true
    // Pure numbers or punctuation such as "123 &" are rejected even though each character is
    // allowed.
    return this.length > 1
        && allowedChars.matcher(this).matches()
        && !numericPunctuation.matcher(this).matches()
}
