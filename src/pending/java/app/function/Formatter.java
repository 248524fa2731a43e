package app.function;

import app.util.lazy.Function;

/**
 * Marker subtype of Function with no members of its own.
 */
public interface Formatter extends Function {
}
