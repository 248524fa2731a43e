/*
 * Adapts a one-argument callback so that the Boolean it receives goes on unchanged to a delegate,
 * while the adapter itself returns Kotlin's Unit.
 */
package ads.fragment;

import kotlin.Unit;

import app.function.OneArgFunction;

// Forwards a Boolean result to the wrapped callback.
public final class BooleanCallbackAdapter implements OneArgFunction {
    public final int mode;
    public final OneArgFunction delegate;

    public BooleanCallbackAdapter(int mode, OneArgFunction delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object p1) {
        int mode = this.mode;
        // The cast throws ClassCastException for a non-Boolean argument, while null passes through
        // to the delegate.
        Boolean completed = (Boolean)p1;
        // Both branches do the same work, so the mode does not change the result.
        switch (mode) {
            case 0: {
                this.delegate.invoke(completed);
                return Unit.INSTANCE;
            }
            default: {
                this.delegate.invoke(completed);
                return Unit.INSTANCE;
            }
        }
    }
}
