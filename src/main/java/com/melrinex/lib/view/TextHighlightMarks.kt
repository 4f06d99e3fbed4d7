package com.melrinex.lib.view

import androidx.compose.ui.text.AnnotatedString

/** This text with every search mark highlighted, as [highlightWords] does. */
fun String.highlightMarks(marks: List<String>?): AnnotatedString = highlightWords(this, marks)

/** This text with its <em> tags cleared, then every search mark highlighted. */
fun String.highLightWithClear(marks: List<String>?): AnnotatedString =
    highlightWords(replace("<em>", "").replace("</em>", ""), marks)
