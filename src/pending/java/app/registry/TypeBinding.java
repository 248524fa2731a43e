/*
 * Immutable holder that pairs a Class with an EntryFactory, both fixed in the constructor.
 */
package app.registry;

import codec.EntryFactory;

public final class TypeBinding {
    public final Class type;
    public final EntryFactory factory;

    public TypeBinding(Class type, EntryFactory factory) {
        this.type = type;
        this.factory = factory;
    }
}
