package app.function;

import app.util.lazy.Function;

/**
 * Two-argument callback; the arguments and result are untyped Objects that callers must cast.
 */
@FunctionalInterface
public interface TwoArgFunction extends Function {
    Object invoke(Object firstValue, Object secondValue);
}
