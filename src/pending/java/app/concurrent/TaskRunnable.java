/*
 * Runs one of several unrelated jobs chosen by kind, with target and payload holding the objects
 * that job needs. Kind 0 is a worker thread body. Kinds 1 and 8 resume work through a
 * TaskDispatcher. Kinds 2, 4, 6 and 7 report a billing timeout, 3 cancels a slow billing Future, 5
 * forwards a billing result to the purchases listener, and 9 completes an ffmpeg-kit session. Any
 * other kind drains an event loop queue. Which field plays which role depends on the constructor,
 * so each kind must be built with the constructor its case casts for.
 */
package app.concurrent;

import android.os.StrictMode;
import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;

import java.util.ArrayList;
import java.util.concurrent.Future;

import kotlin.coroutines.EmptyCoroutineContext;

import app.sticker.viewmodel.DelegatingCallback;
import app.sticker.viewmodel.PurchaseUpdateHandler;

import com.caldadex.drawanimation.billing.BillingClientLifecycle;

import app.coroutines.ErrorHandler;
import app.coroutines.ResultListener;
import app.coroutines.TaskDispatcher;

import app.billing.BillingClientImpl;
import app.billing.BillingResponseCode;
import app.billing.BillingResult;

import app.ffmpeg.Callback;
import app.ffmpeg.SessionCompleteCallback;

import app.scheduling.EventLoopQueue;

import app.util.ExceptionFormatter;

public final class TaskRunnable implements Runnable {
    /**
     * Not final because the default case replaces it with each next queued task.
     */
    public Object payload;
    public final int kind;
    public final Object target;

    public TaskRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * Unlike the constructor above, this one stores the second argument as target and the Runnable
     * as payload. Java picks this overload whenever the third argument's static type is Runnable.
     */
    public TaskRunnable(int i, Object obj, Runnable runnable) {
        this.kind = i;
        this.target = obj;
        this.payload = runnable;
    }

    /**
     * Target is the callback's completeCallback and may be null, which case 9 checks.
     */
    public TaskRunnable(Callback callback) {
        this.kind = 9;
        this.payload = callback;
        this.target = callback.completeCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Body of a Glide executor thread.
                NamedThreadFactory factory = (NamedThreadFactory) this.target;
                // The policy is set on the running thread each time; with penaltyDeath, any
                // network access on this thread ends the process.
                if (factory.strictMode) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath()
                            .build());
                }
                try {
                    ((Runnable) this.payload).run();
                } catch (Throwable th) {
                    // The throwable is swallowed so run returns normally. It is logged only when
                    // level 6 (Log.ERROR) is loggable for the tag.
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", th);
                    }
                }
                return;
            case 1:
                ((TaskDispatcher) this.target).resumeOn((ResultListener) this.payload);
                return;
            // Cases 2, 4, 6 and 7 share one shape: log SERVICE_TIMEOUT with a case-specific second
            // code, then pass that same result to the waiting callback so it still gets an answer.
            case 2:
                BillingClientImpl billingClientImpl = (BillingClientImpl) this.payload;
                BillingResult billingResult = BillingResponseCode.SERVICE_TIMEOUT;
                billingClientImpl.logBillingResult(24, 9, billingResult);
                zzco emptyList = zzco.zzl();
                ((PurchaseUpdateHandler) this.target).onPurchasesResult(billingResult, emptyList);
                return;
            case 3:
                Future future = (Future) this.target;
                // A finished or cancelled future is left alone, so the fallback in payload runs
                // only when this call does the cancelling.
                if (future.isDone() || future.isCancelled()) {
                    return;
                }
                // Passing true interrupts the thread running the task.
                future.cancel(true);
                zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                Runnable runnable = (Runnable) this.payload;
                // With a null payload, the only effects are the cancel and the log line.
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 4:
                BillingClientImpl billingClientImpl2 = (BillingClientImpl) this.payload;
                BillingResult billingResult2 = BillingResponseCode.SERVICE_TIMEOUT;
                billingClientImpl2.logBillingResult(24, 7, billingResult2);
                ((BillingClientLifecycle) this.target).onQueryResult(billingResult2, new ArrayList());
                return;
            case 5:
                BillingClientImpl billingClientImpl3 = (BillingClientImpl) this.payload;
                BillingResult billingResult3 = (BillingResult) this.target;
                // With no listener set, the result is dropped after a log line. The purchases
                // argument is null either way.
                if (billingClientImpl3.broadcastManager.listener != null) {
                    billingClientImpl3.broadcastManager.listener.onPurchasesUpdated(billingResult3, null);
                    return;
                } else {
                    zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            case 6:
                BillingClientImpl billingClientImpl4 = (BillingClientImpl) this.payload;
                BillingResult billingResult4 = BillingResponseCode.SERVICE_TIMEOUT;
                billingClientImpl4.logBillingResult(24, 3, billingResult4);
                ((DelegatingCallback) this.target).handlePurchaseResult(billingResult4);
                return;
            case 7:
                BillingClientImpl billingClientImpl5 = (BillingClientImpl) this.payload;
                BillingResult billingResult5 = BillingResponseCode.SERVICE_TIMEOUT;
                billingClientImpl5.logBillingResult(24, 13, billingResult5);
                ((PurchaseUpdateHandler) this.target).onResult(billingResult5);
                return;
            case 8:
                ((TaskDispatcher) this.payload).resumeOn((kotlinx.coroutines.android.a) this.target);
                return;
            case 9:
                Callback callback = (Callback) this.payload;
                FFmpegKitConfig.b(callback);
                SessionCompleteCallback sessionCompleteCallback = (SessionCompleteCallback) this.target;
                if (sessionCompleteCallback != null) {
                    // An exception from the user callback is logged with its formatted text and
                    // does not escape run.
                    try {
                        sessionCompleteCallback.onComplete(callback);
                    } catch (Exception e) {
                        Log.e("ffmpeg-kit", "Exception thrown inside session complete callback." + ExceptionFormatter.format(e));
                    }
                }
                Level logLevel = FFmpegKitConfig.a_2;
                return;
            default:
                int i = 0;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th) {
                        // A failing task is reported through ErrorHandler, and the loop still goes
                        // on to the next task.
                        ErrorHandler.handleException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    EventLoopQueue eventLoopQueue = (EventLoopQueue) this.target;
                    Runnable next = eventLoopQueue.nextTask();
                    // An empty queue ends this pass.
                    if (next == null) {
                        return;
                    }
                    // Storing the next task in payload lets a re-dispatched run pick up exactly
                    // where this one stopped.
                    this.payload = next;
                    // i is never reset, so once 16 tasks have run the dispatcher is asked before
                    // every later task. With 20 queued, tasks 1 to 16 run, then task 17 is handed
                    // to dispatch if isDispatchNeeded is true; otherwise it runs and the check
                    // repeats.
                    i++;
                    // After 16 tasks in a row, hand back to the dispatcher if it wants to dispatch.
                    if (i >= 16) {
                        kotlinx.coroutines.b dispatcher = eventLoopQueue.dispatcher;
                        if (dispatcher.isDispatchNeeded(eventLoopQueue)) {
                            dispatcher.dispatch(eventLoopQueue, this);
                            return;
                        }
                    }
                }
        }
    }
}
