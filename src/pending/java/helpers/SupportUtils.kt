/*
 * Static helpers called from Java: a dynamic proxy builder, a loader that turns a JSON map into
 * key-value rules, a one-time registration of a local broadcast receiver guarded by CrashGuard,
 * Glide image-header probing over a list of parsers, and a coroutine starter. The image helpers
 * share one pattern. Each parser reads from the start of the data, the stream or buffer is rewound
 * after it, and the first parser with a known answer wins. Shared state lives in KeyValueRule and
 * MeasurementEventReceiver, not here.
 */
package helpers

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import appevents.MeasurementEventReceiver
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import crashguard.CrashGuard
import dispatch.ResumeHelper
import app.function.OneArgFunction
import app.billing2.InteropUtils
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import org.json.JSONObject
import rules.KeyValueRule
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationHandler
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayList

/**
 * Static helpers for proxies, rule parsing, receiver registration, image header parsing and coroutine start.
 */
object SupportUtils {

    /**
     * Creates a proxy of [type] backed by [callback], or returns null when there is no callback.
     */
    @JvmStatic
    fun createProxy(type: Class<*>, callback: InvocationHandler?): Any? {
        // A null handler yields null instead of a proxy. Proxy.newProxyInstance requires type to
        // be an interface visible from this class loader and throws IllegalArgumentException
        // otherwise.
        return if (callback != null) {
            type.cast(
                java.lang.reflect.Proxy.newProxyInstance(
                    SupportUtils::class.java.classLoader,
                    arrayOf(type),
                    callback
                )
            )
        } else null
    }

    /**
     * Parses the "k"/"v" entries of [jsonObject] and adds them to the shared rule set.
     */
    @JvmStatic
    fun registerConfigs(jsonObject: JSONObject) {
        val iterator: Iterator<*> = jsonObject.keys()

        while (iterator.hasNext()) {
            val key = iterator.next() as String
            // Values that are not JSON objects are skipped. optString returns an empty string for
            // a missing field, so an entry without k is skipped below.
            val item = jsonObject.optJSONObject(key) ?: continue
            val k: String = item.optString("k")
            val v: String = item.optString("v")

            if (k.isEmpty()) {
                continue
            }

            val rules = KeyValueRule.getRules()
            // The JSON key names the rule, v is its value and k is split on commas. For example,
            // {"a":{"k":"x,y","v":"1"}} adds KeyValueRule("a", "1", ["x", "y"]).
            rules.add(KeyValueRule(key, v, k.split(",")))
        }
    }

    /**
     * Registers the measurement event receiver once and stores it as the shared instance.
     */
    @JvmStatic
    fun registerMeasurementReceiver(context: Context) {
        // An existing instance ends the call, so the receiver is registered at most once while the
        // instance stays set.
        if (MeasurementEventReceiver.getInstance() != null) {
            MeasurementEventReceiver.getInstance()
            return
        }
        val receiver = MeasurementEventReceiver(context)
        // Each step is skipped if CrashGuard blocks the class or the receiver. Any throwable goes
        // to CrashGuard instead of reaching the caller.
        if (!CrashGuard.isBlocked(MeasurementEventReceiver::class.java)) {
            try {
                if (!CrashGuard.isBlocked(receiver)) {
                    try {
                        LocalBroadcastManager.getInstance(receiver.appContext)
                            .registerReceiver(receiver, IntentFilter("com.parse.bolts.measurement_event"))
                    } catch (throwable: Throwable) {
                        CrashGuard.handleThrowable(receiver, throwable)
                    }
                }
            } catch (throwable: Throwable) {
                CrashGuard.handleThrowable(MeasurementEventReceiver::class.java, throwable)
            }
        }
        // If the class is blocked, the receiver is neither registered nor stored, so the next call
        // builds a new one.
        if (!CrashGuard.isBlocked(MeasurementEventReceiver::class.java)) {
            try {
                MeasurementEventReceiver.instance = receiver
            } catch (throwable: Throwable) {
                CrashGuard.handleThrowable(MeasurementEventReceiver::class.java, throwable)
            }
        }
        MeasurementEventReceiver.getInstance()
    }

    /**
     * Returns the first orientation reported by the parsers, or -1.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getOrientation(parser: ArrayList<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): Int {
        var `is` = `is`
        if (`is` != null) {
            // Streams without mark support are wrapped, using a buffer from byteArrayPool, so that
            // reset can return to the start.
            if (!`is`.markSupported()) {
                `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
            }
            // The read limit is 5 MiB (5,242,880 bytes). Under the InputStream mark contract, a
            // parser that reads past it may make reset throw.
            `is`.mark(5 * 1024 * 1024)
            val size = parser.size
            for (i in 0 until size) {
                val imageHeaderParser = parser[i]
                // reset runs in finally, so every parser starts at the same position, and a
                // parser's exception still rewinds the stream before it propagates.
                try {
                    val orientation = imageHeaderParser.getOrientation(`is`, byteArrayPool)
                    // -1 means this parser found no orientation, so the next parser is tried. The
                    // method also returns -1 for a null stream or when every parser fails.
                    if (orientation != -1) {
                        return orientation
                    }
                } finally {
                    `is`.reset()
                }
            }
        }
        return -1
    }

    /**
     * Returns the first known image type reported by the parsers for a stream.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getImageType(
        imageHeaderParsers: ArrayList<ImageHeaderParser>,
        `is`: InputStream?,
        byteArrayPool: ArrayPool
    ): ImageType {
        // A null stream returns UNKNOWN without asking any parser.
        var `is` = `is` ?: return ImageType.UNKNOWN
        if (!`is`.markSupported()) {
            // Wrapped for the same reason as in getOrientation, so that reset works between
            // parsers.
            `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
        }
        `is`.mark(5 * 1024 * 1024)
        val size = imageHeaderParsers.size
        for (i in 0 until size) {
            val imageHeaderParser = imageHeaderParsers[i]
            try {
                val type = imageHeaderParser.getType(`is`)
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            } finally {
                `is`.reset()
            }
        }
        return ImageType.UNKNOWN
    }

    /**
     * Returns the first known image type reported by the parsers for a buffer.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getImageTypeFromBuffer(
        imageHeaderParsers: ArrayList<ImageHeaderParser>,
        byteBuffer: ByteBuffer?
    ): ImageType {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN
        }
        val size = imageHeaderParsers.size
        for (i in 0 until size) {
            val imageHeaderParser = imageHeaderParsers[i]
            try {
                // Parsers move the buffer position while reading, so the finally block sets it
                // back to 0 after each one. The cast binds the call to Buffer.position(int) rather
                // than the ByteBuffer override added in Java 9.
                val type = imageHeaderParser.getType(byteBuffer)
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            } finally {
                (byteBuffer as Buffer).position(0)
            }
        }
        return ImageType.UNKNOWN
    }

    /**
     * Starts the coroutine; on failure resumes [completion] with the error and rethrows it.
     */
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun runSafely(launch: OneArgFunction, receiver: AbstractCoroutine<Any?>, completion: AbstractCoroutine<Any?>) {
        try {
            // Builds the coroutine from launch with receiver and completion, wraps it with its
            // interceptor, and resumes it with Unit to start it running.
            ResumeHelper.resumeCancellable(
                InteropUtils.intercepted(
                    InteropUtils.createCoroutine(
                        receiver,
                        completion,
                        launch
                    )
                ), Unit
            )
        } catch (throwable: Throwable) {
            // A failure while starting is passed to completion before being rethrown, so both
            // completion and the caller see the same throwable.
            completion.resumeWith(Result.failure(throwable))
            throw throwable
        }
    }

}
