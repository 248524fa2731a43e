package app.function;

import app.util.lazy.Function;

/**
 * Marker subtype of Function; it adds no methods to implement.
 */
public interface Listener extends Function {
}
