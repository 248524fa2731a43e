/*
 * Wraps a one-argument callback as a zero-argument one that always reports success: it calls the
 * delegate with Boolean.TRUE and returns Kotlin's Unit.
 */
package ads.fragment;

import kotlin.Unit;

import app.function.OneArgFunction;
import app.function.ZeroArgFunction;

// Passes Boolean.TRUE to the bound callback.
public final class TrueInvoker implements ZeroArgFunction {
    public final int mode;
    /**
     * Receives TRUE on every invoke, and must be non-null or invoke throws NullPointerException.
     */
    public final OneArgFunction delegate;

    public TrueInvoker(int mode, OneArgFunction delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        // Every mode takes the same path, so TRUE is passed whatever the mode is.
        switch (mode) {
            case 0: {
                Boolean completed = Boolean.TRUE;
                this.delegate.invoke(completed);
                return Unit.INSTANCE;
            }
            default: {
                Boolean completed = Boolean.TRUE;
                this.delegate.invoke(completed);
                return Unit.INSTANCE;
            }
        }
    }
}
