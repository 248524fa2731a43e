/*
 * Pools ReusableBuffer objects in a deque for reuse. release is synchronized so several threads
 * can return buffers.
 */
package app.imagecache;

import app.buffer.ReusableBuffer;

import app.util.HexUtils;

import java.util.ArrayDeque;

public final class EntryPool {
    public final ArrayDeque pool;

    public EntryPool(int i) {
        // Both branches leave the deque empty. Only the requested initial capacity differs.
        switch (i) {
            case 1:
                char[] hexDigits = HexUtils.digits;
                this.pool = new ArrayDeque(0);
                return;
            default:
                this.pool = new ArrayDeque();
                return;
        }
    }

    public final synchronized void release(ReusableBuffer reusableBuffer) {
        // Clearing data and owner first keeps a pooled buffer from holding its last contents or
        // owner reachable.
        reusableBuffer.data = null;
        reusableBuffer.owner = null;
        this.pool.offer(reusableBuffer);
    }
}
