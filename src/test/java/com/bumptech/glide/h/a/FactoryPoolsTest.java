package com.bumptech.glide.h.a;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Poolable implements FactoryPools.c {
        final c verifier = new c();

        @NonNull
        @Override
        public c a_() {
            return verifier;
        }
    }

    static class Factory implements FactoryPools.a_2<Poolable> {
        int made;

        @Override
        public Poolable b() {
            made++;
            return new Poolable();
        }
    }

    @Test
    public void simpleAndSynchronizedPoolsMakeReuseAndTellReleased() {
        Factory simpleFactory = new Factory();
        Factory synchronizedFactory = new Factory();
        assertMakesAndReuses(FactoryPools.a(2, simpleFactory), simpleFactory);
        assertMakesAndReuses(FactoryPools.b(2, synchronizedFactory), synchronizedFactory);
    }

    private static void assertMakesAndReuses(Pools.Pool<Poolable> pool, Factory factory) {
        Poolable made = pool.acquire();
        assertEquals(1, factory.made);
        assertFalse(made.verifier.released);
        assertTrue(pool.release(made));
        assertTrue(made.verifier.released);
        assertSame(made, pool.acquire());
        assertEquals(1, factory.made);
        assertFalse(made.verifier.released);
    }

    @Test
    public void listPoolHandsBackClearedLists() {
        Pools.Pool<List<String>> pool = FactoryPools.a();
        List<String> list = pool.acquire();
        list.add("item");
        pool.release(list);
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
