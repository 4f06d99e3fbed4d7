/*
 * Chainable query-parameter builder; build2 then produces the finished Url.
 */
package soltetro

abstract class UrlBuilder() {


    abstract  fun addQueryParameter(key: String, value:String):UrlBuilder

    abstract fun build2():Url

}
