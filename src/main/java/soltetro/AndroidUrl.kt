package soltetro

import android.net.Uri

/**
 * Wraps an android.net.Uri so callers depend only on Url2.
 */
class AndroidUrl (val uri: Uri):Url2() {

    override fun toString(): String {
        return uri.toString()
    }

}
