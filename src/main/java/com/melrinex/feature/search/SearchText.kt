/*
 * Holds one search string; it implements neither SearchAction nor SearchTextContract.
 */
package com.melrinex.feature.search

class SearchText(val text : String) {


}
