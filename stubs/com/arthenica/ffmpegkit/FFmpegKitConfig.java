// Stand-in for FFmpegKit's FFmpegKitConfig (not served here): runs sessions as `ffmpeg` child processes.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKitConfig {
    private static final Map<Long, FFmpegSession> sessions = new ConcurrentHashMap<>();
    private static final ExecutorService asyncExecutorService = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ffmpeg-kit");
        thread.setDaemon(true);
        return thread;
    });

    private FFmpegKitConfig() {
    }

    static void asyncFFmpegExecute(FFmpegSession session) {
        sessions.put(session.getSessionId(), session);
        asyncExecutorService.execute(() -> {
            ffmpegExecute(session);
            FFmpegSessionCompleteCallback callback = session.getCompleteCallback();
            if (callback != null) {
                try {
                    callback.apply(session);
                } catch (Exception e) {
                    android.util.Log.e("ffmpeg-kit", "Exception thrown inside session complete callback.", e);
                }
            }
        });
    }

    static void ffmpegExecute(FFmpegSession session) {
        sessions.put(session.getSessionId(), session);
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.add("-hide_banner");
        for (String argument : session.getArguments()) {
            command.add(argument);
        }
        try {
            synchronized (session) {
                if (session.cancelled) {
                    session.complete(new ReturnCode(ReturnCode.CANCEL));
                    return;
                }
                // FFmpegKit runs ffmpeg in-process through its native library; this stub instead
                // starts an ffmpeg executable from PATH as a child process.
                session.process = new ProcessBuilder(command).redirectErrorStream(true).start();
                session.state = SessionState.RUNNING;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(session.process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each output line gets AV_LOG_INFO here, whereas FFmpegKit passes on the
                    // level ffmpeg gave each message.
                    session.addLog(new Log(session.getSessionId(), Level.AV_LOG_INFO, line + "\n"));
                }
            } catch (IOException e) {
                // A cancel closes the process streams while they are read.
                if (!session.cancelled) {
                    throw e;
                }
            }
            int exitValue = session.process.waitFor();
            session.complete(new ReturnCode(session.cancelled ? ReturnCode.CANCEL : exitValue));
        } catch (Exception e) {
            session.fail(e);
        } finally {
            sessions.remove(session.getSessionId());
        }
    }

    /** Ends the session's ffmpeg process (the real one signals the native ffmpeg thread). */
    public static void nativeFFmpegCancel(long sessionId) {
        FFmpegSession session = sessions.get(sessionId);
        if (session == null) {
            return;
        }
        synchronized (session) {
            session.cancelled = true;
            if (session.process != null) {
                session.process.destroy();
            }
        }
    }
}
