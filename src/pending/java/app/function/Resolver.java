package app.function;

import app.util.lazy.Function;

/**
 * Adds no methods to Function; it serves as a separate type.
 */
public interface Resolver extends Function {
}
