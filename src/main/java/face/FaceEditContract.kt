/*
 * Pairs the sticker manager's presenter with its screen. The presenter's load, add, delete and
 * sort calls end in the view's matching show or add callback, or in showError.
 */
package face

import com.rallato.clientapp.im.faceEditor.bean.FaceBean
import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo
import com.rallato.clientapp.qim.api.face.bean.QFaceSortParam
import op.Adapter
import op.BaseMvpView
import op.ToastView

/** The custom-sticker manager's presenter (settings > stickers). */
interface FacePresenter : BaseMvpView {
    fun loadFaces()
    fun addFace(filePath: String)
    fun deleteFaces(faceIds: List<String>)
    fun sortFaces(sortParams: List<QFaceSortParam>)
    /**
     * Answered synchronously rather than through a callback to the view.
     */
    fun queryFaceGroupInfo(): QFaceGroupInfo
}

/** The custom-sticker manager screen as its presenter reaches it. */
interface FaceEditView<P : BaseMvpView> : Adapter<P>, ToastView {
    fun showFaces(data: List<FaceBean>)
    fun showError(e: Throwable)
    fun showDeleteSuccess()
    fun addFaceItem(faceBean: FaceBean)
    fun showSortSuccess()
    /**
     * The presenter calls this only after a successful add, delete or sort; neither loading nor
     * errors call it.
     */
    fun hideLoading()
}
