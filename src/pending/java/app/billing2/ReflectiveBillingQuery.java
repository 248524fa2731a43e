/*
 * Builds a billing product query through Method handles passed in from outside, without
 * referencing billing library types directly. queryPurchases calls the static factory on
 * clientClass, sets the product type to "inapp", attaches the product id list and calls the final
 * step, returning that step's result. Each step stops with null when the previous one produced
 * null. Any throwable is reported to CrashReporter and also yields null.
 */
package app.billing2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crash.CrashReporter;

public final class ReflectiveBillingQuery {
    
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    
    public static ReflectiveBillingQuery cachedInstance;
    
    public final Class clientClass;
    
    public final Class builderClass;
    
    public final Method newBuilderMethod;
    
    public final Method queryMethod;
    
    public final Method listMethod;
    
    public final Method getResultMethod;
    
    /**
     * Stores the classes and methods already resolved by the caller; none of them is checked for
     * null here.
     */
    public ReflectiveBillingQuery(Class clientClass, Class builderClass, Method newBuilderMethod, Method queryMethod, Method listMethod, Method getResultMethod) {
        this.clientClass = clientClass;
        this.builderClass = builderClass;
        this.newBuilderMethod = newBuilderMethod;
        this.queryMethod = queryMethod;
        this.listMethod = listMethod;
        this.getResultMethod = getResultMethod;
    }
    
    public final Object queryPurchases(ArrayList productIds) {
        Class builderClass = this.builderClass;
        if (CrashReporter.shouldSkip(this)) {
            return null;
        }
        try {
            // Static factory call, then the builder chain for in-app products
            Object createBuilder = InteropUtils.invokeMethod(clientClass, newBuilderMethod, null);
            if (createBuilder == null) {
                return null;
            }
            // The object returned by the factory is the receiver, and the literal selects in-app
            // products.
            Object createQuery = InteropUtils.invokeMethod(builderClass, queryMethod, createBuilder, "inapp");
            if (createQuery == null) {
                return null;
            }
            // The whole list is passed as one argument to the list method.
            Object createBillingClient = InteropUtils.invokeMethod(builderClass, listMethod, createQuery, productIds);
            if (createBillingClient == null) {
                return null;
            }
            // The final step's result is returned as is, and may itself be null.
            Object client = InteropUtils.invokeMethod(builderClass, getResultMethod, createBillingClient);
            return client;
        } catch (Throwable th) {
            CrashReporter.report(this, th);
            return null;
        }
    }
}
