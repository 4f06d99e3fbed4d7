/*
 * Hosts AssignPermissionFragment for choosing permissions and is started for a result from an
 * Activity or a Fragment. Both launchers put the same five extras into the Intent and use request
 * code 1000. initView places the fragment into fl_container under the tag "AssignPermission". The
 * fragment's arguments are a Bundle built from mQZDContext.
 */
package com.rallato.clientapp.org.management.addSubAdmin.permission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

class AssignPermissionActivity : BaseActivity() {

    companion object {
        /**
         * Callers check for this code in onActivityResult. Both launchers use it, so a result from
         * either path comes back with the same code.
         */
        const val REQUEST_ASSIGN_PERMISSION = 1000

        /**
         * A null String argument is still put under its key. permissionAll is always passed as an
         * Int.
         */
        fun startFromActivity(context: Activity, applicationIds: String?, functionIds: String?, applicationNames: String?,
                              functionNames: String?, permissionAll: Int) {
            val intent = Intent(context, AssignPermissionActivity::class.java)
            intent.putExtra("applicationIds", applicationIds)
            intent.putExtra("functionIds", functionIds)
            intent.putExtra("applicationNames", applicationNames)
            intent.putExtra("functionNames", functionNames)
            intent.putExtra("permissionAll", permissionAll)
            context.startActivityForResult(intent, REQUEST_ASSIGN_PERMISSION)
        }
        /**
         * Because Fragment.startActivityForResult is used, the result goes to this fragment's
         * onActivityResult and not only to its host activity's.
         */
        fun startFromFragment(context: Fragment, applicationIds: String?, functionIds: String?, applicationNames: String?,
                              functionNames: String?, permissionAll: Int) {
            val intent = Intent(context.context, AssignPermissionActivity::class.java)
            intent.putExtra("applicationIds", applicationIds)
            intent.putExtra("functionIds", functionIds)
            intent.putExtra("applicationNames", applicationNames)
            intent.putExtra("functionNames", functionNames)
            intent.putExtra("permissionAll", permissionAll)
            context.startActivityForResult(intent, REQUEST_ASSIGN_PERMISSION)
        }
    }

    override fun createViewByLayoutId(): Int = R.layout.activity_assign_permission

    override fun initView(rootView: View) {
        super.initView(rootView)


        // The fragment is handed over as a factory lambda and not as a ready-made instance.
        replaceActivityFragment({ createAssignFragment(this) }, "AssignPermission", R.id.fl_container)
    }

    private fun createAssignFragment(activity:AssignPermissionActivity): Fragment{
        val fragment = AssignPermissionFragment()
        // The arguments are converted from mQZDContext and are not copied straight from
        // intent.extras.
        fragment.arguments = activity.mQZDContext.toBundle<Bundle>()
        return fragment
    }

    /**
     * The empty override without a super call means the base class's default for this hook does
     * not run.
     */
    override fun fitsSystemDefaultView() {

    }


}
