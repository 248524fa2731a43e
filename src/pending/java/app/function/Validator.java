package app.function;

import app.util.lazy.Function;

/**
 * Adds nothing to Function; it exists as a separate type only.
 */
public interface Validator extends Function {
}
