package app.pool;

/**
 * Recycled flag of a pooled object. FactoryPools sets it on release and clears it on acquire.
 */
public class PoolState {
    private volatile boolean isRecycled;

    public void setRecycled(boolean isRecycled) {
        this.isRecycled = isRecycled;
    }
}
