/*
 * Starts billing and flushes pending billing data, with each step gated by
 * CrashReporter.shouldSkip and any throwable reported rather than thrown. initializeBilling
 * returns early when InteropUtils cannot load the named billing class. Under the
 * BillingSession.settings lock, it runs SdkSettings.initialize only while
 * BillingSession.initialized is false, then fetches the session. When a session exists and the
 * enabled flag is set, it runs Command 9 if BillingTools reports support, and otherwise Command 10
 * through the fallback. clearCaches passes the pending map and the session's details map to
 * BillingTools.process, then empties the pending map.
 */
package app.billing2;

import android.content.Context;

import app.commands.Command;
import app.crash.CrashReporter;
import app.map.views.SdkSettings;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BillingManager {
    
    public static final BillingManager instance = new BillingManager();
    
    public static final void initializeBilling(Context context) {
        // When shouldSkip returns true, the call does nothing at all.
        if (CrashReporter.shouldSkip(BillingManager.class)) {
            return;
        }
        try {
            Class cPurchase = InteropUtils.loadClass("com.android.billingclient.api.Purchase");
            // A null class ends the call before any session or settings work.
            if (cPurchase == null) {
                return;
            }
            BillingSession session = null;
            // Holding this lock across the check and the set stops two concurrent callers from
            // both seeing the flag as false and both initialising.
            synchronized (BillingSession.settings) {
                AtomicBoolean atomicBoolean;
                if (!CrashReporter.shouldSkip(BillingSession.class)) {
                    try {
                        atomicBoolean = BillingSession.initialized;
                    } catch (Throwable th) {
                        CrashReporter.report(BillingSession.class, th);
                        atomicBoolean = null;
                    }
                } else {
                    atomicBoolean = null;
                }
                if (atomicBoolean.get()) {
                    session = BillingSession.getInstance();
                } else {
                    SdkSettings.initialize(context);
                    AtomicBoolean initializedFlag = null;
                    if (!CrashReporter.shouldSkip(BillingSession.class)) {
                        try {
                            initializedFlag = BillingSession.initialized;
                        } catch (Throwable th) {
                            CrashReporter.report(BillingSession.class, th);
                        }
                    }
                    // The flag is set only after SdkSettings.initialize returns, so if initialise
                    // throws, the flag stays false and a later call tries again.
                    initializedFlag.set(true);
                    session = BillingSession.getInstance();
                }
            }
            // The session is used outside the lock; the enabled flag alone decides whether a
            // command is sent.
            if (session != null && SdkSettings.getEnabledFlag().get()) {
                if (BillingTools.isSupported()) {
                    session.runSupported(new Command(9));
                } else {
                    session.runFallback(new Command(10));
                }
            }
        } catch (Throwable th) {
            // Failures in class loading, initialisation or running the command all end here and
            // are reported.
            CrashReporter.report(BillingManager.class, th);
        }
    }
    
    public final void clearCaches() {
        if (CrashReporter.shouldSkip(this)) {
            return;
        }
        try {
            ConcurrentHashMap pendingMap = SdkSettings.getPendingMap();
            ConcurrentHashMap detailsMap;
            if (!CrashReporter.shouldSkip(BillingSession.class)) {
                try {
                    detailsMap = BillingSession.detailsMap;
                } catch (Throwable th) {
                    CrashReporter.report(BillingSession.class, th);
                    detailsMap = null;
                }
            } else {
                detailsMap = null;
            }
            // The details map is null when BillingSession is skipped or reading its field throws.
            BillingTools.process(pendingMap, detailsMap);
            // Emptied after processing so the same entries are not handed over again on the next
            // call.
            SdkSettings.getPendingMap().clear();
        } catch (Throwable th) {
            CrashReporter.report(this, th);
        }
    }
}
