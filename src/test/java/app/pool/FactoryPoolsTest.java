/*
 * Checks FactoryPools with a Poolable whose PoolState records each recycled flag it is given, in
 * order.
 */
package app.pool;

import androidx.core.util.Pools.Pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Bounded and list pools create on empty, reuse what was released, reset lists and flip a
 * Poolable's recycled flag.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /** A pooled object whose state notes every recycled flag it is given. */
    private static class Item implements FactoryPools.Poolable {
        final List<Boolean> flags = new ArrayList<>();
        /**
         * Overrides setRecycled so every flag value is appended to flags.
         */
        private final PoolState state = new PoolState() {
            @Override
            public void setRecycled(boolean isRecycled) {
                flags.add(isRecycled);
            }
        };

        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void boundedPoolCreatesWhenEmptyAndReusesReleasedItems() {
        final List<Item> created = new ArrayList<>();
        // Capacity 2: the pool keeps at most two released items.
        Pool<Item> pool = FactoryPools.createBoundedPool(2, new FactoryPools.Factory<Item>() {
            public Item create() {
                Item item = new Item();
                created.add(item);
                return item;
            }
        });

        Item first = pool.acquire();
        Item second = pool.acquire();
        Item third = pool.acquire();
        assertEquals(3, created.size());
        assertTrue(pool.release(first));
        assertTrue(pool.release(second));
        // The pool already holds first and second, so the third release is refused and returns
        // false.
        assertFalse(pool.release(third));
        // Acquire set false on first, then release set true.
        assertEquals(Arrays.asList(false, true), first.flags);

        // The item released last comes back first: second, then first.
        assertSame(second, pool.acquire());
        assertSame(first, pool.acquire());
        // Acquiring first again appends false.
        assertEquals(Arrays.asList(false, true, false), first.flags);
        // The pool is empty again, so the factory makes a fourth item instead of handing back
        // third.
        Item fresh = pool.acquire();
        assertEquals(4, created.size());
        assertNotSame(third, fresh);
    }

    @Test
    public void listPoolHandsBackClearedLists() {
        Pool<List<String>> pool = FactoryPools.createDefaultListPool();
        List<String> list = pool.acquire();
        list.add("clip.mp4");
        // The pool clears the list on release or acquire, so the next taker sees it empty.
        pool.release(list);

        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
        // Only one list was released, so this acquire creates a new one.
        assertNotSame(list, pool.acquire());
    }
}
