/*
 * Wraps an android support Pools.Pool so that acquire falls back to a Factory when the backing
 * pool is empty, and release runs a Resetter before handing the object back. Every public builder
 * ends in the three-argument build, so each returned pool is a FactoryPool over either a
 * SimplePool or a SynchronizedPool. Poolable objects have their StateVerifier's released flag set
 * on release and cleared on acquire. threadSafeList adds pooled ArrayLists that are cleared on
 * release.
 */
package com.bumptech.glide.util.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    /**
     * FactoryPool sets this verifier's released flag to false on acquire and to true on release.
     */
    public interface Poolable {
        @NonNull
        StateVerifier getVerifier();
    }

    /**
     * Shared by every element type; the cast in emptyResetter is harmless because reset ignores
     * its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
        }
    };

    /**
     * Runs before the backing pool's release, so it runs even when that pool is full and drops the
     * instance.
     */
    public interface Resetter<T> {

        void reset(@NonNull T object);
    }


    /**
     * Called only when the backing pool has nothing to hand out.
     */
    public interface Factory<T> {

        T create();
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The backing pool returns null when empty, which is the only case that reaches the
            // factory.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Cleared on every acquire, whether the object was reused or newly created.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setReleased(true /*isReleased*/);
            }
            resetter.reset(instance);
            // False means the backing pool was full and kept nothing; SimplePool also throws if
            // this instance is already held.
            return pool.release(instance);
        }
    }
    
    /**
     * Unsynchronized, so only for use from one thread; SimplePool rejects a size of zero or less.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simple(int size, @NonNull Factory<T> factory) {
        return build(new Pools.SimplePool<T>(size), factory);
    }

    /**
     * SynchronizedPool locks only its own acquire and release; factory and resetter calls here run
     * outside that lock.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size,
                                                                @NonNull Factory<T> factory) {
        return build(new Pools.SynchronizedPool<T>(size), factory);
    }

    
    @NonNull
    public static <T> Pools.Pool<List<T>> threadSafeList() {
        final int MAX_LIST_POOL_SIZE = 20;
        return threadSafeList(MAX_LIST_POOL_SIZE);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        // Lists are cleared on release, so a reused list starts empty and the pool keeps no
        // elements alive.
        return build(new Pools.SynchronizedPool<List<T>>(size),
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
     * Poolable types get a no-op resetter, so only the verifier flag changes on release.
     */
    @NonNull
    private static <T extends Poolable> Pools.Pool<T> build(@NonNull Pools.Pool<T> pool,
                                                            @NonNull Factory<T> factory) {
        return build(pool, factory, FactoryPools.<T>emptyResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> build(@NonNull Pools.Pool<T> pool,
                                           @NonNull Factory<T> factory,
                                           @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }
}
