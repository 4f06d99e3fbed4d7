/*
 * A SearchAction pairing search text with a data type; either may be null.
 */
package com.melrinex.feature.search

class SearchTextWithType(val text : String?, val dataType : String?):SearchAction {


}
