package app.pool;

/**
 * What a pooled object keeps of its place in the pool; written from `PoolFactory`, which marks an
 * object as in the pool when released and out of it when acquired.
 */
public interface PoolState {
    void setInPool(boolean inPool);
}
