package app.function;

import app.util.lazy.Function;

/**
 * Declares no members; it only names a subtype of Function.
 */
public interface Notifier extends Function {
}
