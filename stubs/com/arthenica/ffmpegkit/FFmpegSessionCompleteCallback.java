// Stand-in for FFmpegKit's FFmpegSessionCompleteCallback (not served here).
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
