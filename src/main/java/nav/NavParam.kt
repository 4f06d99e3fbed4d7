package nav

import android.os.Bundle
import com.rallato.newlogin.LoginStepType

/**
 * Where the login page starts: the step and the arguments for it.
 */
data class NavParam(val path: LoginStepType, val bundle: Bundle?)
