package app.function;

import app.util.lazy.Function;

/**
 * One-argument callback; the argument is an untyped Object that implementations cast, for example
 * to Long.
 */
@FunctionalInterface
public interface OneArgFunction extends Function {
    Object invoke(Object firstValue);
}
