/*
 * Forwards each call to QimSdk.faceManager with a null group id. Loading and group info return
 * values directly. Upload, delete and sort return Observables, which FaceEditPresenter subscribes
 * to.
 */
package face

import api.QimSdk
import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo
import com.rallato.clientapp.qim.api.face.bean.QFaceSortParam
import io.reactivex.Observable
import op.BaseModel

/** The user's own sticker group (group id null) in the IM's sticker store. */
class FaceRepositoryImpl : BaseModel() {

    fun loadFaces(): List<QFaceInfo> = QimSdk.faceManager.getLocalFaces(null)

    fun uploadFace(filePath: String): Observable<QFaceInfo> = QimSdk.faceManager.uploadFaceFile(null, filePath)

    /**
     * Delete and sort emit a Boolean, and the presenter's success path ignores its value.
     */
    fun deleteFaces(faceIds: List<String>): Observable<Boolean> = QimSdk.faceManager.deleteFaces(null, faceIds)

    fun sortFaces(sortParams: List<QFaceSortParam>): Observable<Boolean> = QimSdk.faceManager.sortFaces(null, sortParams)

    fun faceGroupInfo(): QFaceGroupInfo = QimSdk.faceManager.getFaceGroupInfo(null)
}
