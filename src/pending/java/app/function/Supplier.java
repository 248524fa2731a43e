package app.function;

import app.util.lazy.Function;

/**
 * Marker subtype of Function with no methods of its own.
 */
public interface Supplier extends Function {
}
