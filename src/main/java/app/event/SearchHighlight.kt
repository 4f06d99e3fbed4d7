package app.event

import app.api.Highlightable
import app.util4.TextHelper
import app.util4.StringHelper
import com.rallato.library.BaseApplication
import io.reactivex.Observable

/**
 * Extension methods to add search keyword highlighting to view objects
 *
 * object must implment the method [app.api.Highlightable]
 */
fun <T> Observable<out List<T>>.highlightKeywords(keyword: String?, color: Int): Observable<out List<T>> {
    // A null keyword returns the same stream untouched, so nothing is highlighted. An empty
    // keyword still goes on to StringHelper.
    keyword ?: return this

    val action: (List<T>?) -> Unit = { list: List<T>? ->
        list?.let {
            var highlightable: Highlightable
            it.forEach {
                // Items that are not Highlightable are skipped, and the rest of the list is still
                // processed.
                highlightable = (it as? Highlightable) ?: return@forEach
                highlightable.highlight { text ->
                    StringHelper.highlightAll(BaseApplication.appContext, text.toString(), arrayOf(keyword), color)
                }
            }
        }
    }

    // doOnNext changes the items in place and passes the same list downstream.
    return this.doOnNext(action)
}

/**
 * 按关键字分割keyword高亮
 */
fun <T> Observable<out List<T>>.highlightKeywordsSegmented(keyword: String?, color: Int): Observable<out List<T>> {
    // Each piece from TextHelper.splitToChars is highlighted separately, not the keyword as a
    // whole.
    keyword ?: return this

    val action: (List<T>?) -> Unit = { list: List<T>? ->
        list?.let {
            it.forEach {
                (it as? Highlightable)?.highlight { text ->
                    TextHelper.highlightTexts(text.toString(), TextHelper.splitToChars(keyword), color)
                }
            }
        }
    }

    return this.doOnNext(action)
}
