package app.function;

import app.util.lazy.Function;

/**
 * Four-argument callback with untyped arguments; a lambda can implement it directly.
 */
@FunctionalInterface
public interface FourArgFunction extends Function {
    Object invoke(Object firstValue, Object secondValue, Object thirdValue, Object fourthValue);
}
