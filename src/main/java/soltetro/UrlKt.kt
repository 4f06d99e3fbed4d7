package soltetro

import android.net.Uri

fun Url.toBuilder():UrlBuilder {
    // Throws ClassCastException for any Url that is not an AndroidUrl.
    return AndroidUrlBuilder(this as AndroidUrl)
}



fun String.parseUrl():Url{
    // Uri.parse does not validate, so malformed text still yields a Url.
    return AndroidUrl(Uri.parse(this))
}
