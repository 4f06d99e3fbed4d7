/*
 * Models one role-list load as loading, failed with a message, or done with roles.
 */
package com.rallato.login.completeinfo.job

import com.rallato.login.completeinfo.bean.JobRole

sealed class JobRoleState {
    class ErrorState(private val message: String) : JobRoleState()
    class LoadingState : JobRoleState()
    class SuccessState(val data: List<JobRole>) : JobRoleState()
}
