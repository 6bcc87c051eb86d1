/*
 * Wraps androidx SimplePool instances so acquire never returns null: an empty pool falls back to a
 * Factory, and release runs a Resetter before handing the object back. For Poolable objects the
 * wrapper also sets their PoolState recycled flag, false on acquire and true on release. Bounded
 * pools use a no-op resetter, while list pools clear each list on release.
 */
package app.pool;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 池对象帮助类，用于创建一个池
 */
public final class FactoryPools {

    // 最大容量
    public static <T extends Poolable> Pool<T> createBoundedPool(int maxPoolSize, final Factory<T> factory) {
        // maxPoolSize only caps how many released objects are kept; acquire still creates new ones
        // when the pool is empty.
        return createPool(new SimplePool<T>(maxPoolSize), factory);
    }

    public static <T> Pool<List<T>> createDefaultListPool() {
        // Keeps at most twenty idle lists.
        return createListPool(20);
    }

    private static <T extends Poolable> Pool<T> createPool(Pool<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    private static <T> Pool<T> wrapPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }


    public static <T> Pool<List<T>> createListPool(int size) {
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<T>();
            }
        };

        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        };

        return wrapPool(new SimplePool<List<T>>(size), factory, resetter);
    }

    public interface Resetter<T> {
        void reset(T object);
    }


    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        PoolState getPoolState();
    }

    private static <T> Resetter<T> noOpResetter() {
        // One shared no-op instance serves every type through an unchecked cast, which holds
        // because it never touches its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    private static final class FactoryPool<T> implements Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pool<T> pool;

        FactoryPool(
                Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // SimplePool returns null when empty, which triggers creating a fresh object.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();

                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    String log = "Created new "+result.getClass();
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setRecycled(false);
            }

            return result;
        }

        @Override
        public boolean release(T object) {
            if (object instanceof Poolable) {
                ((Poolable) object).getPoolState().setRecycled(true);
            }
            // The reset runs before release, so the object is cleared even when the pool is full,
            // release returns false and the object is dropped; releasing an object already in the
            // pool makes SimplePool throw IllegalStateException after the reset.
            resetter.reset(object);
            return pool.release(object);
        }
    }


}
