package soltetro

import android.net.Uri

fun Url2.toBuilder():UrlBuilder {
    // Throws ClassCastException for any Url2 that is not an AndroidUrl.
    return AndroidUrlBuilder(this as AndroidUrl)
}



fun String.parseUrl():Url2{
    // Uri.parse does not validate, so malformed text still yields a Url2.
    return AndroidUrl(Uri.parse(this))
}
