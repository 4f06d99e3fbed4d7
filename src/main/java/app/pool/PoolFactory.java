/*
 * Builds androidx Pools.Pool instances that create objects on demand and tidy them on return. Each
 * pool pairs a SynchronizedPool with a Factory, used when the pool is empty, and a Resetter run on
 * release, all wrapped by ResettingPool. createPool serves Poolable objects with a no-op reset,
 * and their pool state is flipped on acquire and release. createListPool serves ArrayLists that
 * are cleared on release.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class PoolFactory {

    public interface Poolable {
        @NonNull
        PoolState getPoolState();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    /**
     * One shared no-op resetter, reused for every element type through the unchecked cast in
     * noOpResetter.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    return;
                }
            };

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory) {
        return newPool(pool, factory, PoolFactory.<T>noOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> newPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, @NonNull Factory<T> factory) {
        // size caps how many released objects are kept idle; SynchronizedPool locks each acquire
        // and release.
        Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
        return wrapPool(pool, factory);
    }

    // Public API.
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Keeps up to 20 idle lists.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
        return newPool(
                pool,
                new Factory<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Decorator that keeps the wrapped pool's storage but adds creation when the pool is empty and
     * a reset on release.
     */
    private static final class ResettingPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ResettingPool(
                @NonNull Pools.Pool<T> pool,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty pool yields null, so a fresh object comes from the factory; callers
            // therefore get null only if the factory returns it.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();

                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Class<?> resultClass = result.getClass();
                    resultClass.toString();
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setInPool(false /*inPool*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setInPool(true /*inPool*/);
            }
            // The reset runs before the hand-back whether or not the underlying pool accepts the
            // object. The returned boolean is the underlying pool's answer, which is false when
            // the pool is already full.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
