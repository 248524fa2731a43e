/*
 * Immutable holder joining two Class values with a ResourceConverter. All three fields are fixed
 * at construction and never reassigned.
 */
package app.registry;

import codec.ResourceConverter;

public final class ClassPairEntry {
    public final Class firstType;
    public final Class secondType;
    public final ResourceConverter converter;

    public ClassPairEntry(Class firstType, Class secondType, ResourceConverter converter) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.converter = converter;
    }
}
