package dispatcher;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import bean.Keyed;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Posts keyed events to the observers of a channel key. An observer names a channel key and the
 * event types it wants; an event matches a type when its {@link Keyed#getKey()} equals the type's
 * name. No types means every event of that channel.
 */
public abstract class BaseDispatcher<T extends Keyed> {

    /** Disposed by nobody here: subclasses keep their own long-lived subscriptions in it. */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    private final Subject<Envelope<T>> subject = PublishSubject.<Envelope<T>>create().toSerialized();

    private static final class Envelope<T> {
        final String channel;
        final T event;

        Envelope(String channel, T event) {
            this.channel = channel;
            this.event = event;
        }
    }

    /** Sends the event to the observers of the given channel key only. */
    protected void post(@NonNull String key, @NonNull T event) {
        subject.onNext(new Envelope<>(key, event));
    }

    protected void dispatch(@NonNull String key, @NonNull T event) {
        post(key, event);
    }

    protected void publish(@NonNull String key, @NonNull T event) {
        post(key, event);
    }

    /** The events posted under the key whose type is one of the given types (all when none). */
    protected Observable<T> observe(@NonNull String key, @NonNull Enum<?>... types) {
        final Set<String> names = new HashSet<>();
        for (Enum<?> type : types) {
            names.add(type.name());
        }
        return subject
                .filter(envelope -> key.equals(envelope.channel)
                        && (names.isEmpty() || names.contains(envelope.event.getKey())))
                .map(envelope -> envelope.event);
    }

    /** The events handed to observers on the main thread, whichever thread posts them (observers touch views). */
    protected Observable<T> observe(@NonNull Observable<T> subscription) {
        return subscription.observeOn(AndroidSchedulers.mainThread());
    }

    protected Observable<T> listen(@NonNull String key, @NonNull Enum<?>... types) {
        return observe(key, types);
    }

    protected Observable<T> observeChanges(@NonNull String key, @NonNull Enum<?>... types) {
        return observe(key, types);
    }

    protected Observable<T> createSubscription(@NonNull String key, @NonNull Enum<?>[] types) {
        return observe(key, types);
    }

    protected Observable<T> createFilter(@NonNull String key, @NonNull Enum<?>... types) {
        return observe(key, types);
    }

    protected <R> Observable<R> wrapObservable(@NonNull Observable<R> observable) {
        return observable;
    }

    protected <R> Observable<R> asObservable(@NonNull Observable<R> observable) {
        return observable;
    }
}
