package com.rallato.clientapp.common.company

/**
 * Checks typed company names (the empower form's name field): [chineseOrLetters] accepts text made
 * of Chinese characters and Latin letters only; empty or null text passes, as nothing is wrong yet.
 */
object CompanyNameValidator {

    private val CHINESE_OR_LETTERS = Regex("^[\\u4e00-\\u9fa5A-Za-z]*$")

    fun chineseOrLetters(text: CharSequence?): Boolean =
        text == null || CHINESE_OR_LETTERS.matches(text)
}
