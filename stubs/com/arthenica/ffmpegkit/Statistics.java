// Stand-in for FFmpegKit's Statistics (not served here). The stand-in reports none: ffmpeg's
// progress is only in the log lines.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;

    public Statistics(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
