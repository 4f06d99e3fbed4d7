package soltetro

import android.net.Uri

/**
 * Wraps an android.net.Uri so callers depend only on Url.
 */
class AndroidUrl (val uri: Uri):Url() {

    override fun toString(): String {
        return uri.toString()
    }

}
