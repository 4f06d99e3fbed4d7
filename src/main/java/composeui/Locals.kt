package composeui

import android.app.Activity
import androidx.compose.runtime.staticCompositionLocalOf

/** The activity hosting the search composables. */
val LocalHostActivity = staticCompositionLocalOf<Activity?> { null }

/** The host's search actions (back, close, results). */
val LocalSearchActions = staticCompositionLocalOf { ApiException() }
