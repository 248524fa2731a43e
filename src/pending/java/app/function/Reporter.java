package app.function;

import app.util.lazy.Function;

/**
 * Adds nothing to Function; it exists only as a distinct type.
 */
public interface Reporter extends Function {
}
