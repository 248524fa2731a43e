package app.function;

import app.util.lazy.Function;

/**
 * Marker subtype of Function that adds no abstract methods.
 */
public interface Producer extends Function {
}
