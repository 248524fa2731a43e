package app.function;

import app.util.lazy.Function;

/**
 * Declares nothing beyond Function; it is a distinct type only.
 */
public interface Handler2 extends Function {
}
