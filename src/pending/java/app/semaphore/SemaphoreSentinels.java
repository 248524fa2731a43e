package app.semaphore;

/**
 * Holds one public s.a constant built from the label NO_OWNER.
 */
public abstract class SemaphoreSentinels {
    public static final s.a noOwner = new s.a("NO_OWNER");
}
