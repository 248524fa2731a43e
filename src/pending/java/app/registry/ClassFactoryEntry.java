/*
 * Immutable holder pairing a Class with a DiskCacheProvider, both set once in the constructor.
 */
package app.registry;

import codec.DiskCacheProvider;

public final class ClassFactoryEntry {
    public final Class type;
    public final DiskCacheProvider factory;

    public ClassFactoryEntry(Class type, DiskCacheProvider factory) {
        this.type = type;
        this.factory = factory;
    }
}
