package event

import android.os.Bundle
import com.rallato.newlogin.LoginStepType

/**
 * A request to show a login step with its arguments; add2BackStack keeps the current step under
 * it, otherwise the step becomes the new root.
 */
data class JumpEvent(val loginPath: LoginStepType, val bundle: Bundle?, val add2BackStack: Boolean)
