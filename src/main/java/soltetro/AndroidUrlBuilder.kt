/*
 * Adapts Uri.Builder to UrlBuilder: parameters accumulate in one builder made from the given
 * AndroidUrl's Uri, and build2 wraps the result as AndroidUrl.
 */
package soltetro

class AndroidUrlBuilder(solteTro: AndroidUrl):UrlBuilder() {

    private val builder = solteTro.uri.buildUpon()

    override fun addQueryParameter(key: String, value: String): UrlBuilder {
        builder.appendQueryParameter(key,value)
        return this
    }

    override fun build2(): Url {
        return builder.build().let { AndroidUrl(it) }
    }

    override fun toString(): String {
        return builder.toString()
    }

}
