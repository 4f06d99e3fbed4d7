/*
 * Subscribes to file-download progress from a MessageDataSource. It passes each emitted message to
 * the CvsFileDownloadView and shows stream errors as a toast.
 */
package com.rallato.clientapp.im.chat

import app.util5.CallbackObserver
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import io.reactivex.functions.Consumer
import op.BasePresenter

class FileMsgPresenterImpl(view: CvsFileDownloadView, dataSource: MessageDataSource): BasePresenter<CvsFileDownloadView,MessageDataSource>(view,dataSource), CvsFileDownloadPresenter{

    override fun markAllRead() {
        // The subscription stays open after this call returns; adding it to getDisposables ties
        // its lifetime to that collection.
        val d = getDataSource().observeMessages()
                .subscribeWith(CallbackObserver(Consumer {
                    getView()?.showNewMessage(it!!)
                }, Consumer {
                    getView()?.toastMsg(it.toString())
                }))
        d.addTo(getDisposables())
    }
}
