/*
 * Runs a group-member search through the data source and hands the outcome to the view. Before
 * subscribing, the stream highlights the search key in the theme color and binds to the state
 * view. The subscription is added to the presenter's composite disposable.
 */
package qim.groupsearch

import android.graphics.Color
import app.meta.AppMetaData
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.rallato.clientapp.common.common.highlightOnNext
import op.BasePresenter

class GroupMembersSearchPresenterImpl constructor(
    view: GroupMembersSearchView, dataSource: GroupMembersSearchDataSource
) : BasePresenter<GroupMembersSearchView, GroupMembersSearchDataSource>(view, dataSource),
    GroupMembersSearchPresenter {

    override fun searchMembers(groupId: String, curSearchKey: String, stateViewHolder: StateViewHolder) {
        getDataSource().searchGroupMembers(groupId, curSearchKey)
            .highlightOnNext(curSearchKey, Color.parseColor(AppMetaData.getThemeColor()))
            .bindStateViewObservable(stateViewHolder, getView()).subscribe({
                // getView() may be null, so a result that arrives with no view attached is
                // dropped.
                getView()?.showSearchResults(it.toMutableList())
            }, {
                // On failure, the view enters its error state and then shows the throwable's
                // toString text.
                getView()?.error()
                getView()?.toastMsg(it.toString())
            }).addTo(getCompositeDisposable())
    }
}
