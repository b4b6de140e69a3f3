package com.bumptech.glide.h.a;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    public interface c {
        @NonNull
        com.bumptech.glide.h.a.c a_();
    }

    private static final d<Object> a = new d<Object>() {
        @Override
        public void a(@NonNull Object object) {
        }
    };

    public interface d<T> {

        void a(@NonNull T object);
    }


    public interface a_2<T> {

        T b();
    }

    private static final class b<T> implements Pools.Pool<T> {
        private final a_2<T> a;
        private final d<T> b;
        private final Pools.Pool<T> c;

        b(@NonNull Pools.Pool<T> pool, @NonNull a_2<T> factory,
                    @NonNull d<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            T result = c.acquire();
            if (result == null) {
                result = a.b();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            if (result instanceof FactoryPools.c) {
                ((FactoryPools.c) result).a_().a(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof FactoryPools.c) {
                ((FactoryPools.c) instance).a_().a(true /*isReleased*/);
            }
            b.a(instance);
            return c.release(instance);
        }
    }
    
    @NonNull
    public static <T extends FactoryPools.c> Pools.Pool<T> a(int size, @NonNull com.bumptech.glide.h.a.FactoryPools.a_2<T> factory) {
        return a(new Pools.SimplePool<T>(size), factory);
    }

    @NonNull
    public static <T extends FactoryPools.c> Pools.Pool<T> b(int size,
                                                                                    @NonNull com.bumptech.glide.h.a.FactoryPools.a_2<T> factory) {
        return a(new Pools.SynchronizedPool<T>(size), factory);
    }

    
    @NonNull
    public static <T> Pools.Pool<List<T>> a() {
        final int MAX_LIST_POOL_SIZE = 20;
        return a(MAX_LIST_POOL_SIZE);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> a(int size) {
        return a(new Pools.SynchronizedPool<List<T>>(size),
                new a_2<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> b() {
                        return new ArrayList<>();
                    }
                },
                new d<List<T>>() {

                    @Override
                    public void a(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    @NonNull
    private static <T extends c> Pools.Pool<T> a(@NonNull Pools.Pool<T> pool,
                                                            @NonNull com.bumptech.glide.h.a.FactoryPools.a_2<T> factory) {
        return a(pool, factory, FactoryPools.<T>b());
    }

    @NonNull
    private static <T> Pools.Pool<T> a(@NonNull Pools.Pool<T> pool,
                                            @NonNull com.bumptech.glide.h.a.FactoryPools.a_2<T> factory,
                                            @NonNull com.bumptech.glide.h.a.FactoryPools.d<T> resetter) {
        return new b<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> com.bumptech.glide.h.a.FactoryPools.d<T> b() {
        return (com.bumptech.glide.h.a.FactoryPools.d<T>) a;
    }
}
