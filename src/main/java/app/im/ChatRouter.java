/*
 * Wraps three IM route paths behind static methods. Each builds a RouteBuilder for a fixed URI and
 * attaches its arguments as named extras, then either navigates or executes it. The two query
 * methods cast the execution result to an Observable and substitute Observable.empty() when the
 * result is null, so they never hand the caller null.
 */
package app.im;

import android.content.Context;
import android.util.Pair;

import app.route.RouteBuilder;

import com.rallato.greendao.temp_org.CommonSelectPersonBean;

import io.reactivex.Observable;

import java.util.List;

public class ChatRouter {
    /**
     * Calls navigate() and returns nothing, so the caller gets no value back from this route.
     */
    public static void skipToChat(String id, Integer conversationType, String messageId, boolean isTemp, Context context) {
        new RouteBuilder("qzd://app/im/skipToChat")
                .setContext(context)
                .putExtra("id", id)
                .putExtra("conversationType", conversationType)
                .putExtra("messageId", messageId)
                .putExtra("isTemp", isTemp)
                .navigate();
    }

    public static Observable<Pair<String, Integer>> createGroupChat(Context context, boolean isExt, List<Object> personBeans) {
        Observable o = (Observable) new RouteBuilder("qzd://app/im/createGroupChat")
                .setContext(context)
                .putExtra("isExt", isExt)
                .putExtra("personBeans", personBeans)
                .execute().result;
        // A null result becomes Observable.empty(), which completes without emitting, so
        // subscribers receive no pair instead of a null reference.
        if (o != null) {
            return o;
        }
        return Observable.empty();
    }

    public static Observable<List<CommonSelectPersonBean>> searchRecentContact(String key, boolean onlyCurCompany, int limit) {
        // Unlike the other two calls, this builder gets no Context.
        Observable o = (Observable) new RouteBuilder("qzd://app/im/searchRecentContact")
                .putExtra("key", key)
                .putExtra("onlyCurCompany", onlyCurCompany)
                .putExtra("limit", limit)
                .execute().result;
        if (o != null) {
            return o;
        }
        return Observable.empty();
    }
}
