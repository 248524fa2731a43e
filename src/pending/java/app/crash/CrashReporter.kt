/*
 * Uncaught-exception handler that, when any frame in the exception's cause chain passes
 * CrashFilter.isSdkFrame, logs the crash and sends one crash report, then hands the exception to
 * the previous handler if there is one.
 */
package app.crash

import app.analysis.CrashFilter
import app.analysis.CrashLogger
import app.buffer.CircularBuffer
import app.instrument.CrashReportBuilder
import com.facebook.internal.instrument.InstrumentData

class CrashReporter(val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    companion object {
        var instance: CrashReporter? = null
        val buffer = CircularBuffer(25)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        var throwable: Throwable? = e
        var parent: Throwable? = null
        // Walk the cause chain; report once if any frame belongs to the SDK
        causes@ while (throwable != null && throwable !== parent) {
            for (stackTraceElement in throwable.stackTrace) {
                if (CrashFilter.isSdkFrame(stackTraceElement)) {
                    // Logs and reports the top-level exception, not the cause whose frame matched.
                    CrashLogger.log(e)

                    CrashReportBuilder.create(
                        throwable = e,
                        type = InstrumentData.Type.CrashReport
                    ).send()

                    break@causes
                }
            }

            parent = throwable
            throwable = throwable.cause
        }
        defaultHandler?.uncaughtException(t, e)
    }
}
