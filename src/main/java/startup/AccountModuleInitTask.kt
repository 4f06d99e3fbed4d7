package startup

import android.app.Application
import com.rallato.newlogin.GreenDaoInitializer

/**
 * The account module: opens the login databases (global, current account and identity sessions)
 * so that the stored login user is ready when the session is first read.
 */
class AccountModuleInitTask(private val application: Application) {

    fun execute() {
        GreenDaoInitializer(application).initDaoSessions()
    }
}
