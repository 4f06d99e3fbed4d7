/*
 * A SearchAction that carries only search text, with no data type.
 */
package com.melrinex.feature.search

class SearchTextOnly(val text : String):SearchAction {


}
