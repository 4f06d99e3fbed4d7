package tracking

import android.util.Log

/**
 * Marks how a web page sent the user on (a route jump or the login page), so the log of a visit
 * shows where the next page came from.
 */
object EventMarker {
    private const val TAG = "EventMarker"

    fun onRouteJump() {
        Log.d(TAG, "route jump from a web page")
    }

    fun onLoginJump() {
        Log.d(TAG, "login jump from a web page")
    }
}
