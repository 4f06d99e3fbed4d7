package com.rallato.clientapp.im.chat

import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import io.reactivex.Observable
import op.Adapter
import op.BaseDataSource
import op.BaseMvpView
import op.ToastView

/** The file download screen's presenter: follows the file message's changes. */
interface CvsFileDownloadPresenter : BaseMvpView {
    fun markAllRead()
}

/** The file download screen as its presenter reaches it. */
interface CvsFileDownloadView : Adapter<CvsFileDownloadPresenter>, ToastView {
    fun showNewMessage(qMsgInfo: QMsgInfo)
}

/** The file message's updates (its download progress). */
interface MessageDataSource : BaseDataSource {
    fun observeMessages(): Observable<QMsgInfo>
}
