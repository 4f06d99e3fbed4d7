/*
 * Lists what a photo search view handles: cut images, a URL, its presenter and network errors.
 */
package app.photosearch

import clip.ClipItem

interface PhotoSearchView {

    fun onCutPicsReady(cutPics: List<ClipItem>)
    fun setUrl(url: String)

    fun setPresenter(presenter: PhotoSearchPresenter)

    fun showNetworkError(msg: String)
}
