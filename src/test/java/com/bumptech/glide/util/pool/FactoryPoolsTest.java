/*
 * Checks FactoryPools under Robolectric. The simple and thread-safe pools must build objects
 * through a counting factory only when they are empty, hand a released object back as the same
 * instance, and flip its StateVerifier flag on each release and acquire. The list pool must return
 * released lists emptied.
 */
package com.bumptech.glide.util.pool;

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

    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = new StateVerifier();

        @NonNull
        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    static class ItemFactory implements FactoryPools.Factory<Item> {
        /**
         * Counts create calls, so a test can tell a fresh object from a reused one.
         */
        int made;

        @Override
        public Item create() {
            made++;
            return new Item();
        }
    }

    @Test
    public void simpleAndSynchronizedPoolsMakeReuseAndTellReleased() {
        ItemFactory simpleFactory = new ItemFactory();
        ItemFactory synchronizedFactory = new ItemFactory();
        assertMakesAndReuses(FactoryPools.simple(2, simpleFactory), simpleFactory);
        assertMakesAndReuses(FactoryPools.threadSafe(2, synchronizedFactory), synchronizedFactory);
    }

    /**
     * Trace for a pool of size 2: the first acquire finds it empty and calls create, so made
     * becomes 1; release returns true and marks the object released; the next acquire returns that
     * same object, made stays 1 and released is false again.
     */
    private static void assertMakesAndReuses(Pools.Pool<Item> pool, ItemFactory factory) {
        Item made = pool.acquire();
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
        Pools.Pool<List<String>> pool = FactoryPools.threadSafeList();
        List<String> list = pool.acquire();
        list.add("item");
        pool.release(list);
        List<String> again = pool.acquire();
        // The same instance shows reuse, and isEmpty shows that release cleared the string added
        // before it.
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
