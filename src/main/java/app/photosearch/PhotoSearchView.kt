package app.photosearch

import dh.ClipItem

/**
 * View side of the photo search screen; the presenter is supplied through setPresenter.
 */
interface PhotoSearchView {

    fun showCutPics(cutPic:List<ClipItem>)
    fun showPicUrl(url:String)

    fun setPresenter(presenter: PhotoSearchPresenter)

    fun showMessage(msg: String)
}
