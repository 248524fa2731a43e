package app.function;

import app.util.lazy.Function;

/**
 * Marker subtype of Function; it declares nothing to implement.
 */
public interface Selector extends Function {
}
