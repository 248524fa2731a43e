package app.semaphore;

import Y1.g_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

import w2.q_2;

/**
 * Extends q_2 with an atomic slot array sized by SemaphoreConstants.segmentSize, the same value f
 * returns. g writes the cancelled constant into one slot and then calls the inherited h.
 */
public final class SemaphoreSegment extends q_2 {
    public final AtomicReferenceArray segments;

    public SemaphoreSegment(long j, SemaphoreSegment semaphoreSegment, int i) {
        super(j, semaphoreSegment, i);
        // Because f reports this same length, valid slot indices run from 0 to segmentSize minus
        // 1.
        this.segments = new AtomicReferenceArray(SemaphoreConstants.segmentSize);
    }

    @Override // w2.q_2
    public final int f() {
        return SemaphoreConstants.segmentSize;
    }

    // Marks the slot as cancelled
    @Override // w2.q_2
    public final void g(int i, g_2 coroutineContext) {
        s.a cancelled = SemaphoreConstants.cancelled;
        // The slot is overwritten before h is called.
        this.segments.set(i, cancelled);
        h();
    }

    public final String toString() {
        return "SemaphoreSegment[id=" + this.e + ", hashCode=" + hashCode() + ']';
    }
}
