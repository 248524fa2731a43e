// Library parts of app.sticker.viewmodel.DelegatingCallback (its media3, datatransport, Facebook and remote-config branches), moved aside unchanged from the first commit's file; never compiled.

// first commit, lines 3-3:
import androidx.concurrent.futures.CallbackToFutureAdapter

// first commit, lines 6-23:
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.privacysandbox.ads.adservices.java.internal.CoroutineAdapterKt
import appevents.AppSettings
import callbacks.FileReadyCallback

// first commit, lines 26-28:
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation

// first commit, lines 34-35:
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

// first commit, lines 38-49:
import core.SdkCore
import core.UserSettings
import crashguard.CrashGuard
import kotlinx.coroutines.Deferred
import loader.LoadRequest
import loader.SlaveLoader
import processing.EventProcessor
import review.ReviewFlowListener
import tasks.AppIdTask
import java.io.File
import java.util.Date
import java.util.HashMap

// first commit, lines 58-107:
) : OnCompleteListener<ReviewInfo>,
    ListenerSet.Event<AnalyticsListener>,
    ListenerSet.IterationFinishedEvent<AnalyticsListener>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    CallbackToFutureAdapter.Resolver<Any?>,
    SynchronizationGuard.CriticalSection<Any?>,
    Continuation<Any?, Any?>,
    FileReadyCallback {

    /**
     * mode picks the collector call and the expected argument type. Modes not listed, such as 1 or
     * 4, fall to the last branch. A mismatched receiver or argument throws ClassCastException.
     */
    override fun invoke(listener: AnalyticsListener) {
        when (mode) {
            2 -> DefaultAnalyticsCollector.U(receiver as AnalyticsListener.EventTime, argument as PlaybackParameters, listener)
            3 -> DefaultAnalyticsCollector.j0(receiver as AnalyticsListener.EventTime, argument as Player.Commands, listener)
            5 -> DefaultAnalyticsCollector.l0(receiver as AnalyticsListener.EventTime, argument as AudioAttributes, listener)
            6 -> DefaultAnalyticsCollector.e0(receiver as AnalyticsListener.EventTime, argument as Metadata, listener)
            7 -> DefaultAnalyticsCollector.h0(receiver as AnalyticsListener.EventTime, argument as Tracks, listener)
            8 -> DefaultAnalyticsCollector.Y(receiver as AnalyticsListener.EventTime, argument as List<*>, listener)
            9 -> DefaultAnalyticsCollector.c0(receiver as AnalyticsListener.EventTime, argument as DeviceInfo, listener)
            10 -> DefaultAnalyticsCollector.f(receiver as AnalyticsListener.EventTime, argument as VideoSize, listener)
            11 -> DefaultAnalyticsCollector.B(receiver as AnalyticsListener.EventTime, argument as CueGroup, listener)
            else -> DefaultAnalyticsCollector.r(receiver as AnalyticsListener.EventTime, argument as TrackSelectionParameters, listener)
        }
    }

    /**
     * This overload ignores mode.
     */
    override fun invoke(listener: AnalyticsListener, flags: FlagSet) {
        DefaultAnalyticsCollector.G(receiver as DefaultAnalyticsCollector, argument as Player, listener, flags)
    }

    /**
     * request and file are set before onReady runs so it sees both. With no onReady, only the
     * fields are updated.
     */
    override fun onFileReady(file: File) {
        val slave = receiver as SlaveLoader
        slave.request = argument as LoadRequest
        slave.file = file
        val onReady = slave.onReady ?: return
        onReady.run()
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return CoroutineAdapterKt.a(receiver as Deferred<*>, argument, completer)
    }

// first commit, lines 158-217:
    /**
     * Starts the event processor once when the settings and user settings allow it.
     */
    fun startIfEnabled() {
        // argument must be a String. A null receiver counts as feature disabled.
        val appId = argument as String
        if (!CrashGuard.isBlocked(EventProcessor::class.java)) {
            val settings = receiver as AppSettings?
            try {
                var eventLoggingEnabled = false
                val featureEnabled = settings != null && settings.featureEnabled
                if (!CrashGuard.isBlocked(UserSettings::class.java)) {
                    try {
                        // UserSettings is initialized before being read. If it throws, event
                        // logging stays false and the processor does not start.
                        UserSettings.initialize()
                        eventLoggingEnabled = UserSettings.eventLogging.isEnabled()
                    } catch (throwable: Throwable) {
                        CrashGuard.handleThrowable(UserSettings::class.java, throwable)
                    }
                }
                if (featureEnabled && eventLoggingEnabled) {
                    val processor = EventProcessor
                    if (!CrashGuard.isBlocked(processor)) {
                        try {
                            // started is set before submitting, so later calls submit nothing. It
                            // stays true even if execute throws.
                            if (!EventProcessor.started) {
                                EventProcessor.started = true
                                SdkCore.getExecutor().execute(AppIdTask(appId, 1))
                            }
                        } catch (throwable: Throwable) {
                            CrashGuard.handleThrowable(processor, throwable)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                CrashGuard.handleThrowable(EventProcessor::class.java, throwable)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(rendererIndex: Int, group: TrackGroup, formatSupport: IntArray): List<Nothing> {
        // mode 13 expects an IntArray argument; every other mode expects a String. The result is
        // cast unchecked to List<Nothing>.
        return when (mode) {
            13 -> DefaultTrackSelector.d(receiver as DefaultTrackSelector.Parameters, argument as IntArray, rendererIndex, group, formatSupport)
            else -> DefaultTrackSelector.g(receiver as DefaultTrackSelector.Parameters, argument as String, rendererIndex, group, formatSupport)
        } as List<Nothing>
    }

    override fun execute(): Any? {
        // mode 16 expects an Iterable argument; every other mode expects a HashMap.
        return when (mode) {
            16 -> Uploader.e(receiver as Uploader, argument as Iterable<*>)
            else -> Uploader.h(receiver as Uploader, argument as HashMap<*, *>)
        }
    }


// first commit, lines 231-240:
    override fun then(task: Task<Any?>): Any? {
        // mode 18 expects a Date, mode 19 a HashMap, and any other mode a Task argument.
        return when (mode) {
            18 -> ConfigFetchHandler.c(receiver as ConfigFetchHandler, argument as Date, task)
            19 -> ConfigFetchHandler.d(receiver as ConfigFetchHandler, argument as HashMap<*, *>, task)
            else -> ConfigRealtimeHttpClient.a(receiver as ConfigRealtimeHttpClient, argument as Task<*>, task)
        }
    }
}

