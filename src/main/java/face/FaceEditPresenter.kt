/*
 * Connects the view to FaceRepositoryImpl. Loading and group info are read synchronously. Add,
 * delete and sort subscribe to the repository's Observables, and each subscription is stored in
 * the presenter's disposables. Each success hides loading and then reports the result. Each
 * failure goes through onError, which does not hide loading.
 */
package face

import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.rallato.clientapp.im.faceEditor.bean.FaceBean
import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo
import com.rallato.clientapp.qim.api.face.bean.QFaceSortParam
import op.BasePresenter

/** Loads, adds, deletes and reorders the user's stickers and tells the screen the outcome. */
class FaceEditPresenter(view: FaceEditView<FacePresenter>, repository: FaceRepositoryImpl) :
    BasePresenter<FaceEditView<FacePresenter>, FaceRepositoryImpl>(view, repository), FacePresenter {

    override fun loadFaces() {
        // Each QFaceInfo is wrapped in a FaceBean; when the view is gone, nothing is shown.
        getView()?.showFaces(getDataSource().loadFaces().map { FaceBean(it) })
    }

    override fun addFace(filePath: String) {
        getDataSource().uploadFace(filePath)
            .subscribe({
                getView()?.hideLoading()
                // The new item is built from the QFaceInfo the upload emits.
                getView()?.addFaceItem(FaceBean(it))
            }, ::onError)
            .addTo(getDisposables())
    }

    override fun deleteFaces(faceIds: List<String>) {
        getDataSource().deleteFaces(faceIds)
            .subscribe({
                getView()?.hideLoading()
                getView()?.showDeleteSuccess()
            }, ::onError)
            .addTo(getDisposables())
    }

    override fun sortFaces(sortParams: List<QFaceSortParam>) {
        getDataSource().sortFaces(sortParams)
            .subscribe({
                getView()?.hideLoading()
                getView()?.showSortSuccess()
            }, ::onError)
            .addTo(getDisposables())
    }

    override fun queryFaceGroupInfo(): QFaceGroupInfo = getDataSource().faceGroupInfo()

    /**
     * The error is reported twice, once to showError and once as a toast. The toast text is
     * e.toString(), which gives the class name plus the message.
     */
    private fun onError(e: Throwable) {
        getView()?.showError(e)
        getView()?.toastMsg(e.toString())
    }
}
