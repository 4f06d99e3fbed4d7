/*
 * Adds members to a group by their ids through the QimSdk group manager and emits the resulting
 * group id. The network ApiException is turned into the group package's ApiException with the same
 * code and message, and other errors pass through unchanged.
 */
package app.qim.group

import api.QimSdk
import io.reactivex.Observable
import io.reactivex.functions.Function
import op.BaseDataSource
import app.net3.ApiException

class GroupIdRepository: BaseDataSource {
    fun queryGroupIds(groupId: String, identifier: List<String>):Observable<String>{
        return QimSdk.groupManager.addGroupMembersByIds(groupId, identifier.toTypedArray()).map { it.groupId }
            .onErrorResumeNext(Function<Throwable, Observable<String>> {
                if(it is ApiException){
                    Observable.error(app.group.ApiException(it.code, it.msg))
                }else Observable.error(it)
            })
    }
}
