/*
 * Holds the semaphore's segment size and spin-cycle count, each from w2.a.j given a property name
 * and numbers. Also holds four labelled s.a constants, including the cancelled value that segments
 * store.
 */
package app.semaphore;

public abstract class SemaphoreConstants {
    public static final int maxSpinCycles = w2.a.j("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 12);
    public static final s.a permit = new s.a("PERMIT");
    public static final s.a taken = new s.a("TAKEN");
    public static final s.a broken = new s.a("BROKEN");
    public static final s.a cancelled = new s.a("CANCELLED");
    public static final int segmentSize = w2.a.j("kotlinx.coroutines.semaphore.segmentSize", 16, 12);
}
