// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, not served here): the members the app calls.
// Each session hands its arguments to Debian's `ffmpeg` binary (on PATH) in a child process.
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    private FFmpegKit() {
    }

    /** Starts ffmpeg on a background thread; the complete callback runs on that thread when it ends. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
        FFmpegKitConfig.asyncFFmpegExecute(session);
        return session;
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(arguments, completeCallback, null, null);
    }

    /** Runs ffmpeg and returns when it has ended. */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments, null, null, null);
        FFmpegKitConfig.ffmpegExecute(session);
        return session;
    }

    /** Stops the session's ffmpeg process; the session ends with {@link ReturnCode#CANCEL}. */
    public static void cancel(long sessionId) {
        FFmpegKitConfig.nativeFFmpegCancel(sessionId);
    }
}
