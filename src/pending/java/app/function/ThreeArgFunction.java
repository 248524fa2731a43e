package app.function;

import app.util.lazy.Function;

@FunctionalInterface
public interface ThreeArgFunction extends Function {
    Object invoke(Object firstValue, Object secondValue, Object thirdValue);
}
