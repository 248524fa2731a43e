/*
 * Holds an ArrayMap and an AtomicReference, both new and empty for each instance, next to a shared
 * placeholder ChainEntry. In that placeholder every type is Object, and its single step has an
 * empty list.
 */
package app.registry;

import decode.StepEntry;
import decode.ChainEntry;

import shape.ShapeFactory;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConverterCache {

    // Placeholder chain made only of Object types.
    public static final ChainEntry EMPTY_ENTRY = new ChainEntry(
            Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new StepEntry(
                            Object.class,
                            Object.class,
                            Object.class,
                            Collections.EMPTY_LIST,
                            new ShapeFactory(0),
                            null
                    )
            ),
            null
    );

    /**
     * Starts empty. ArrayMap is not synchronized, unlike the AtomicReference beside it.
     */
    public final ArrayMap cache;

    /**
     * Starts out holding null.
     */
    public final AtomicReference ref;

    public ConverterCache() {
        this.cache = new ArrayMap<>();
        this.ref = new AtomicReference<>();
    }
}
