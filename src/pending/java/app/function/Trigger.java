package app.function;

import app.util.lazy.Function;

/**
 * Declares nothing beyond Function; it serves only as a distinct type.
 */
public interface Trigger extends Function {
}
