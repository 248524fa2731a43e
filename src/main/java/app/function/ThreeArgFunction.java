/*
 * Kotlin Function3 whose invoke takes three Object values and returns an Object.
 */
package app.function;

import kotlin.jvm.functions.Function3;

@FunctionalInterface
public interface ThreeArgFunction extends Function3 {
    Object invoke(Object firstValue, Object secondValue, Object thirdValue);
}
