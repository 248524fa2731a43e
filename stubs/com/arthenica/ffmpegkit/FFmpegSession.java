// Stand-in for FFmpegKit's FFmpegSession (not served here): one run of the `ffmpeg` binary.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one ffmpeg run's arguments, callbacks, printed output and outcome: addLog appends output
 * and forwards it to the log callback, complete or fail records the end state, and getters read
 * these fields.
 */
public class FFmpegSession {
    private static final AtomicLong sessionIdGenerator = new AtomicLong(1);

    private final long sessionId = sessionIdGenerator.getAndIncrement();
    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StringBuffer output = new StringBuffer();
    volatile SessionState state = SessionState.CREATED;
    volatile ReturnCode returnCode;
    volatile String failStackTrace;
    volatile boolean cancelled;
    Process process;

    /** The stand-in reports no statistics, so the statistics callback is not kept. */
    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
                  StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public SessionState getState() {
        return state;
    }

    /** Null until the session has ended. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Everything ffmpeg printed. */
    public String getOutput() {
        return output.toString();
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    public FFmpegSessionCompleteCallback getCompleteCallback() {
        return completeCallback;
    }

    void addLog(Log log) {
        output.append(log.getMessage());
        if (logCallback != null) {
            logCallback.apply(log);
        }
    }

    void complete(ReturnCode code) {
        returnCode = code;
        state = SessionState.COMPLETED;
    }

    void fail(Exception e) {
        failStackTrace = android.util.Log.getStackTraceString(e);
        state = SessionState.FAILED;
    }
}
