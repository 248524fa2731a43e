// Stand-in for FFmpegKit's LogCallback (not served here).
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}
