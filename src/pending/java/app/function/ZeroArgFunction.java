package app.function;

import app.util.lazy.Function;

@FunctionalInterface
public interface ZeroArgFunction extends Function {
    Object invoke();
}
