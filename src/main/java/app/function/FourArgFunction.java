/*
 * Java-facing Kotlin Function4 whose invoke takes four untyped Object values and returns one.
 */
package app.function;

import kotlin.jvm.functions.Function4;

@FunctionalInterface
public interface FourArgFunction extends Function4 {
    Object invoke(Object firstValue, Object secondValue, Object thirdValue, Object fourthValue);
}
