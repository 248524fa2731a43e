/*
 * Gathers static helpers: a coroutine wait on a Play services Task, a range check, assembly of a
 * Glide Registry with its image loading pipeline, a capped free list of PoolEntry objects, a SHA-1
 * summary of the app signing certificates, and attaching or detaching a LayoutWatcher on an
 * activity's view tree. obtain and recycle share pool and poolSize under the object's class lock.
 * registerLayoutListener and unregisterLayoutListener share LayoutWatcher.observers, keyed by the
 * activity's hash code, and a watcher stays in that map until unregisterLayoutListener runs for
 * the same activity. createRegistry builds a new Registry on each call and writes no shared state.
 */
package app.gif

import model.AssetFactory
import model.ConstantFactory
import model.ContentResolverFactory
import model.FileFactory
import model.GifDecoder
import model.ResourceFactory
import app.gif.GifDrawableEncoder
import uri.UriLoaderFactory
import bitmap.BitmapByteArrayDecoder
import bitmap.BitmapDecoder
import bitmap.BitmapEncoder
import bitmap.ByteBufferParser
import bitmap.Downsampler
import bitmap.DownsamplerBitmapDecoder
import bitmap.ImageDecoderBitmapDecoder
import app.resource.ImageResourceDecoder
import bitmap.StreamParser
import app.loader.DataFetcherFactory
import app.decoder.AnimatedImageDecoder
import drawable.ContentResolverLoader
import drawable.ImageDecoderWrapper
import app.image2.PoolConfig
import gif.GifDrawable
import gif.GifDrawableLoader
import gif.GifResourceDecoder
import pool.ArrayPool
import pool.BitmapPool
import app.imagecache.NetworkLoaderFactory
import encode.DrawableTranscoder
import bytes.JpegEncoder
import bytes.PngEncoder
import decode.ResourceDecoder
import gifdecoder.ByteArrayKey
import executor.CallbackExecutor
import crash.CrashReporter
import observer.LayoutWatcher
import viewtree.ActivityViewFinder
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideContext
import com.bumptech.glide.Registry
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

object GlideRegistrySetup {
    /**
     * Head of the free list. Each entry links to the next through next, and null means the list is
     * empty.
     */
    @JvmField
    var pool: PoolEntry? = null

    /**
     * Bytes counted for the entries on the free list, 8192 per entry. obtain and recycle keep it
     * in step with pool.
     */
    @JvmField
    var poolSize = 0L

    /**
     * Returns a Task's result from a coroutine. A finished Task is handled without suspending: its
     * exception is rethrown first, then a cancelled Task with no exception raises
     * CancellationException, and otherwise result is returned. An unfinished Task suspends the
     * caller and registers a completion listener on CallbackExecutor.executor. That listener is
     * built from the continuation and is left to resume it.
     */
    @JvmStatic
    suspend fun <T> Task<T>.awaitTask(): T {
        if (isComplete) {
            val e = exception
            return if (e == null) {
                if (isCanceled) {
                    throw CancellationException("Task $this was cancelled normally.")
                } else {
                    result
                }
            } else {
                throw e
            }
        }

        return suspendCancellableCoroutine { cont ->
            addOnCompleteListener(CallbackExecutor.executor, PoolConfig(cont, 1))
        }
    }

    /**
     * Checks the range fromIndex to toIndex against size, where toIndex may equal size. For
     * example, (2, 5, 4) throws IndexOutOfBoundsException because 5 exceeds 4. (3, 2, 4) passes
     * the bounds test and throws IllegalArgumentException. (2, 2, 4) is an empty range and passes.
     */
    @JvmStatic
    fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
        if (fromIndex < 0 || toIndex > size) {
            throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
        }
        if (fromIndex > toIndex) {
            throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
        }
    }

    // Builds a registry with the default header parsers, decoders, encoders, loaders and transcoders.
    @JvmStatic
    fun createRegistry(glide: Glide, modules: ArrayList<*>): Registry {
        val pool: BitmapPool = glide.c
        val glideContext: GlideContext = glide.e
        val context2 = glideContext.applicationContext
        val glideExperiments: PoolConfig = glideContext.h
        val registry = Registry()

        // Each header parser is added to registry.g under that object's own lock. StreamParser is
        // added first, so it sits ahead of ByteBufferParser in the list.
        val streamParser = StreamParser()
        val parserRegistry = registry.g
        synchronized(parserRegistry) {
            parserRegistry.parsers.add(streamParser)
        }
        val byteBufferParser = ByteBufferParser()
        val parserRegistry2 = registry.g
        synchronized(parserRegistry2) {
            parserRegistry2.parsers.add(byteBufferParser)
        }
        val resources = context2.resources
        // list is read after both parsers are added. The same list is shared by the GIF, animated
        // image and GifDrawableLoader decoders below.
        val list = registry.imageHeaderParsers
        val arrayPool: ArrayPool = glide.f
        val gifResourceDecoder: GifResourceDecoder =
            GifResourceDecoder(context2, list, pool, arrayPool)
        val parcelDecoder = com.bumptech.glide.load.resource.bitmap.b(pool, ThumbnailDecoder(18))
        val downsampler: Downsampler = Downsampler(registry.imageHeaderParsers, resources.displayMetrics, pool, arrayPool)
        val byteBufferDecoder: ResourceDecoder<ByteBuffer, Bitmap>
        val streamDecoder: ResourceDecoder<InputStream, Bitmap>
        // The test checks only whether the experiments map has a key for that class. When the key
        // is present, both ByteBuffer and InputStream decode through ImageDecoderBitmapDecoder;
        // otherwise both go through the shared downsampler. The choice also carries into the
        // BitmapDrawable decoders built from these two decoders below.
        if ((glideExperiments.data as Map<*, *>).containsKey(com.bumptech.glide.c::class.java)) {
            streamDecoder = ImageDecoderBitmapDecoder(1)
            byteBufferDecoder = ImageDecoderBitmapDecoder(0)
        } else {
            byteBufferDecoder = DownsamplerBitmapDecoder(downsampler, 0)
            streamDecoder = BitmapDecoder(2, downsampler, arrayPool)
        }
        val e: AnimatedImageDecoder =
            AnimatedImageDecoder(list, arrayPool)
        // The Drawable decoders for animated images come first in the Animation bucket. In Glide,
        // decoders appended to a bucket are tried in the order they were added, so the order of
        // the calls below sets priority.
        registry.append("Animation", InputStream::class.java, Drawable::class.java,
            ImageDecoderWrapper(e, 1))
        val e2: AnimatedImageDecoder =
            AnimatedImageDecoder(list, arrayPool)
        registry.append("Animation", ByteBuffer::class.java, Drawable::class.java,
            ImageDecoderWrapper(e2, 0))
        val contentResolverLoader: ContentResolverLoader = ContentResolverLoader(context2)
        val bitmapEncoder: BitmapEncoder = BitmapEncoder(arrayPool)
        val jpegEncoder = JpegEncoder()
        // JPEG at quality 100. This encoder later serves Bitmap to ByteArray and is also passed to
        // GifDrawableEncoder.
        val jpeg: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
        jpegEncoder.compressFormat = jpeg
        jpegEncoder.quality = 100
        val pngEncoder: PngEncoder = PngEncoder(1)
        val contentResolver = context2.contentResolver
        registry.append(ByteBuffer::class.java, ConstantFactory(5))
        registry.append(InputStream::class.java, PoolConfig(arrayPool, 7))
        registry.append("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferDecoder)
        registry.append("Bitmap",
            InputStream::class.java,
            Bitmap::class.java,
            streamDecoder)
        // Build.FINGERPRINT is "robolectric" under the Robolectric test framework. In that case
        // the ParcelFileDescriptor decoder here and the later DataFetcherFactory(2) registration
        // are not added.
        val str: String = Build.FINGERPRINT
        if (!"robolectric".equals(str)) {
            registry.append("Bitmap",
                ParcelFileDescriptor::class.java,
                Bitmap::class.java,
                DownsamplerBitmapDecoder(downsampler, 1))
        }
        registry.append("Bitmap",
            AssetFileDescriptor::class.java,
            Bitmap::class.java,
            com.bumptech.glide.load.resource.bitmap.b(pool, ThumbnailDecoder(15)))
        // When it is added, the downsampler-based ParcelFileDescriptor decoder sits ahead of
        // parcelDecoder in the Bitmap bucket. parcelDecoder is also wrapped for BitmapDrawable
        // below.
        registry.append("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, parcelDecoder)
        registry.append(Bitmap::class.java,
            Bitmap::class.java,
            ConstantFactory.DEFAULT)
        registry.append("Bitmap",
            Bitmap::class.java,
            Bitmap::class.java,
            ImageResourceDecoder(0))
        registry.append(Bitmap::class.java, bitmapEncoder)
        registry.append("BitmapDrawable",
            ByteBuffer::class.java,
            BitmapDrawable::class.java,
            BitmapDecoder(resources, byteBufferDecoder))
        registry.append("BitmapDrawable",
            InputStream::class.java,
            BitmapDrawable::class.java,
            BitmapDecoder(resources, streamDecoder))
        registry.append("BitmapDrawable",
            ParcelFileDescriptor::class.java,
            BitmapDrawable::class.java,
            BitmapDecoder(resources, parcelDecoder))
        // The transcoder holds the bitmap pool and the same BitmapEncoder that is registered for
        // Bitmap. It is appended as the encoder for BitmapDrawable.
        val drawableTranscoder: DrawableTranscoder = DrawableTranscoder()
        drawableTranscoder.bitmapPool = pool
        drawableTranscoder.encoder = bitmapEncoder
        registry.append(
            BitmapDrawable::class.java,
            drawableTranscoder)
        // InputStream GIFs go through GifDrawableLoader, which receives gifResourceDecoder along
        // with the header parsers. ByteBuffer GIFs use gifResourceDecoder directly.
        registry.append("Animation",
            InputStream::class.java,
            GifDrawable::class.java,
            GifDrawableLoader(list, gifResourceDecoder, arrayPool))
        registry.append("Animation",
            ByteBuffer::class.java,
            GifDrawable::class.java,
            gifResourceDecoder)
        registry.append(GifDrawable::class.java, ThumbnailDecoder(21))
        registry.append(ByteArrayKey::class.java,
            ByteArrayKey::class.java,
            ConstantFactory.DEFAULT)
        registry.append("Bitmap",
            ByteArrayKey::class.java,
            Bitmap::class.java,
            BitmapByteArrayDecoder(pool))
        registry.append("legacy_append",
            Uri::class.java,
            Drawable::class.java,
            contentResolverLoader)
        registry.append("legacy_append",
            Uri::class.java,
            Bitmap::class.java,
            BitmapDecoder(1,
                contentResolverLoader,
                pool))
        registry.register(DataFetcherFactory(0))
        registry.append(File::class.java, ByteBuffer::class.java, ConstantFactory(6))
        registry.append(File::class.java,
            InputStream::class.java,
            FileFactory(ConstantFactory(9), 1))
        registry.append("legacy_append",
            File::class.java,
            File::class.java,
            ImageResourceDecoder(2))
        registry.append(File::class.java,
            ParcelFileDescriptor::class.java,
            FileFactory(ConstantFactory(8), 1))
        registry.append(File::class.java,
            File::class.java,
            ConstantFactory.DEFAULT)
        registry.register(com.bumptech.glide.load.data.l_2(arrayPool))
        if (!"robolectric".equals(str)) registry.register(DataFetcherFactory(2))
        val factory5 = NetworkLoaderFactory(context2, 3)
        val factory6 = NetworkLoaderFactory(context2, 1)
        val factory7 = NetworkLoaderFactory(context2, 2)
        // Integer.TYPE is the primitive int class. Each integer loader is added for both it and
        // the boxed Integer class, so a model in either form matches. The ResourceFactory loaders
        // below repeat the same pairing.
        val cls = java.lang.Integer.TYPE
        registry.append(cls,
            InputStream::class.java,
            factory5)
        registry.append(Integer::class.java,
            InputStream::class.java,
            factory5)
        registry.append(cls,
            AssetFileDescriptor::class.java,
            factory6)
        registry.append(Integer::class.java,
            AssetFileDescriptor::class.java,
            factory6)
        registry.append(cls,
            Drawable::class.java,
            factory7)
        registry.append(Integer::class.java,
            Drawable::class.java,
            factory7)
        // Many loaders below share the model type Uri and data type InputStream. Glide tries every
        // matching model loader in the order it was appended, so this sequence decides which one
        // is tried first.
        registry.append(Uri::class.java,
            InputStream::class.java,
            NetworkLoaderFactory(context2, 6))
        registry.append(Uri::class.java,
            AssetFileDescriptor::class.java,
            NetworkLoaderFactory(context2, 5))
        val dVar = ResourceFactory(resources, 2)
        val dVar2 = ResourceFactory(resources, 0)
        val dVar3 = ResourceFactory(resources, 1)
        registry.append(
            Integer::class.java, Uri::class.java, dVar)
        registry.append(cls, Uri::class.java, dVar)
        registry.append(
            Integer::class.java, AssetFileDescriptor::class.java, dVar2)
        registry.append(cls, AssetFileDescriptor::class.java, dVar2)
        registry.append(
            Integer::class.java, InputStream::class.java, dVar3)
        registry.append(cls, InputStream::class.java, dVar3)
        registry.append(
            String::class.java, InputStream::class.java, PoolConfig(5))
        registry.append(
            Uri::class.java, InputStream::class.java, PoolConfig(5))
        registry.append(
            String::class.java, InputStream::class.java, ConstantFactory(12))
        registry.append(String::class.java, ParcelFileDescriptor::class.java, ConstantFactory(11))
        registry.append(String::class.java, AssetFileDescriptor::class.java, ConstantFactory(10))
        registry.append(Uri::class.java,
            InputStream::class.java,
            AssetFactory(context2.assets, 1))
        registry.append(
            Uri::class.java,
            AssetFileDescriptor::class.java,
            AssetFactory(context2.assets, 0))
        registry.append(Uri::class.java,
            InputStream::class.java,
            NetworkLoaderFactory(context2, 7))
        registry.append(Uri::class.java,
            InputStream::class.java,
            NetworkLoaderFactory(context2, 8))
        registry.append(Uri::class.java,
            InputStream::class.java,
            UriLoaderFactory(context2, InputStream::class.java))
        registry.append(Uri::class.java,
            ParcelFileDescriptor::class.java,
            UriLoaderFactory(context2, ParcelFileDescriptor::class.java))
        registry.append(Uri::class.java,
            InputStream::class.java, ContentResolverFactory(contentResolver, 2))
        registry.append(
            Uri::class.java,
            ParcelFileDescriptor::class.java, ContentResolverFactory(contentResolver, 1))
        registry.append(
            Uri::class.java,
            AssetFileDescriptor::class.java, ContentResolverFactory(contentResolver, 0))
        registry.append(
            Uri::class.java, InputStream::class.java, ConstantFactory(13))
        registry.append(URL::class.java,
            InputStream::class.java, ThumbnailDecoder(13))
        registry.append(
            Uri::class.java,
            File::class.java, NetworkLoaderFactory(context2, 4))
        registry.append(
            GifDecoder::class.java,
            InputStream::class.java, PoolConfig(8))
        registry.append(
            ByteArray::class.java,
            ByteBuffer::class.java, ConstantFactory(2))
        registry.append(
            ByteArray::class.java,
            InputStream::class.java, ConstantFactory(4))
        registry.append(Uri::class.java, Uri::class.java,
            ConstantFactory.DEFAULT)
        registry.append(Drawable::class.java,
            Drawable::class.java, ConstantFactory.DEFAULT)
        registry.append("legacy_append",
            Drawable::class.java,
            Drawable::class.java,
            ImageResourceDecoder(1))
        registry.register(Bitmap::class.java,
            BitmapDrawable::class.java,
            ResourceFactory(resources, 3))
        // Each three-argument register call links a resource type to the type it becomes. Bitmap
        // becomes BitmapDrawable or ByteArray, and the Drawable form reuses jpegEncoder and
        // pngEncoder inside GifDrawableEncoder.
        registry.register(
            Bitmap::class.java, ByteArray::class.java, jpegEncoder)
        registry.register(Drawable::class.java,
            ByteArray::class.java, GifDrawableEncoder(pool,
                jpegEncoder,
                pngEncoder))
        registry.register(GifDrawable::class.java, ByteArray::class.java, pngEncoder)
        // One decoder instance backs both the Bitmap and the BitmapDrawable entries in
        // legacy_append. Both entries are appended after every other entry for those types.
        val byteBufferVideoDecoder = com.bumptech.glide.load.resource.bitmap.b(pool, ThumbnailDecoder(16))
        registry.append("legacy_append",
            ByteBuffer::class.java,
            Bitmap::class.java,
            byteBufferVideoDecoder)
        registry.append("legacy_append",
            ByteBuffer::class.java,
            BitmapDrawable::class.java,
            BitmapDecoder(resources, byteBufferVideoDecoder))
        // Any element in the module list fails the cast to the expected module type.
        val it = modules.iterator()
        // The registry is returned only when modules is empty. A null first element raises
        // NullPointerException at the !! instead.
        if (it.hasNext()) {
            it.next()!!.javaClass
            throw ClassCastException()
        }
        return registry
    }

    /**
     * Pops the head of the free list under the class lock, detaches it from the list and subtracts
     * its 8192 bytes. For example, with two pooled entries poolSize drops from 16384 to 8192. On
     * an empty list a new PoolEntry is made outside the lock.
     */
    @JvmStatic
    fun obtain(): PoolEntry {
        synchronized(GlideRegistrySetup::class.java) {
            val entry = pool
            if (entry != null) {
                pool = entry.next
                entry.next = null
                poolSize -= 8192L
                return entry
            }
        }
        return PoolEntry()
    }

    // Each pooled entry counts 8192 bytes; the pool holds at most 65536 bytes.
    @JvmStatic
    fun recycle(entry: PoolEntry) {
        // Only unlinked entries are accepted: a set next or prev throws IllegalArgumentException,
        // and shared entries are not pooled. For example, with seven entries pooled, 57344 plus
        // 8192 gives 65536, which fits, so the entry is pushed. With eight entries, 73728 exceeds
        // the cap and the entry is dropped, so at most eight are kept.
        if (entry.next != null || entry.prev != null) {
            throw IllegalArgumentException()
        }
        if (entry.shared) return
        synchronized(GlideRegistrySetup::class.java) {
            val newSize = poolSize + 8192L
            if (newSize <= 65536L) {
                poolSize = newSize
                entry.next = pool
                // limit and pos start from 0 when obtain hands the entry out again.
                entry.limit = 0
                entry.pos = 0
                pool = entry
            }
        }
    }

    /**
     * Returns the SHA-1 of each signing certificate, Base64 encoded and joined with colons.
     * digest() also resets the MessageDigest, so each certificate is hashed on its own rather than
     * on top of the previous ones. Flag 0 is Base64.DEFAULT, which ends each encoded hash with a
     * newline. With two certificates the result reads hashA, newline, colon, hashB, newline once
     * the trailing colon is removed. An unknown package or a missing SHA1 algorithm gives an empty
     * string.
     */
    @JvmStatic
    fun getSignatureSha1(ctx: Context): String {
        return try {
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
            val signatures = info.signatures
            val signatureInfo = StringBuilder()
            val digest = MessageDigest.getInstance("SHA1")
            for (signature in signatures!!) {
                digest.update(signature.toByteArray())
                signatureInfo.append(Base64.encodeToString(digest.digest(), 0))
                signatureInfo.append(":")
            }
            // Drops the colon after the last hash. With no signatures the builder is empty and
            // nothing is cut.
            if (signatureInfo.isNotEmpty()) {
                signatureInfo.setLength(signatureInfo.length - 1)
            }
            signatureInfo.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e: NoSuchAlgorithmException) {
            ""
        }
    }

    @JvmStatic
    fun registerLayoutListener(activity: Activity) {
        // Watchers are keyed by the activity's hashCode in the shared LayoutWatcher.observers map,
        // so repeated calls for one activity reuse its watcher. Each step is skipped while
        // CrashReporter reports the class or the watcher as crashing. Throwables go to
        // handleThrowable instead of propagating.
        val hashCode = activity.hashCode()
        var watcherMap: HashMap<Int, LayoutWatcher>? = null
        if (!CrashReporter.isCrashing(LayoutWatcher::class.java)) {
            try {
                watcherMap = LayoutWatcher.observers
            } catch (e: Throwable) {
                CrashReporter.handleThrowable(LayoutWatcher::class.java, e)
            }
        }
        var layoutWatcher = watcherMap!![hashCode]
        if (layoutWatcher == null) {
            layoutWatcher = LayoutWatcher(activity)
            watcherMap[hashCode] = layoutWatcher
        }

        if (!CrashReporter.isCrashing(LayoutWatcher::class.java)) {
            try {
                if (!CrashReporter.isCrashing(layoutWatcher)) {
                    try {
                        // getAndSet(true) lets only the first call attach the listener while
                        // tracking is on. The flag is set before the root view is looked up, so it
                        // stays true even when no root view or no live observer is found and
                        // nothing is attached.
                        if (!layoutWatcher.isTracking.getAndSet(true)) {
                            val rootView = ActivityViewFinder.findRootView(layoutWatcher.activityRef.get())
                            if (rootView != null) {
                                val observer = rootView.viewTreeObserver
                                if (observer.isAlive) {
                                    observer.addOnGlobalLayoutListener(layoutWatcher)
                                    // refresh runs right after the listener is added.
                                    layoutWatcher.refresh()
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        CrashReporter.handleThrowable(layoutWatcher, e)
                    }
                }
            } catch (e: Throwable) {
                CrashReporter.handleThrowable(LayoutWatcher::class.java, e)
            }
        }
    }

    @JvmStatic
    fun unregisterLayoutListener(activity: Activity) {
        val hashCode = activity.hashCode()
        var watcherMap: HashMap<Int, LayoutWatcher>? = null
        if (!CrashReporter.isCrashing(LayoutWatcher::class.java)) {
            try {
                watcherMap = LayoutWatcher.observers
            } catch (e: Throwable) {
                CrashReporter.handleThrowable(LayoutWatcher::class.java, e)
            }
        }
        // The map entry is removed before detaching, so a later registerLayoutListener call for
        // the same activity builds a new watcher. The listener is removed only when
        // getAndSet(false) finds tracking on, and the flag ends up false either way.
        val layoutWatcher = watcherMap!!.remove(hashCode)
        if (layoutWatcher != null && !CrashReporter.isCrashing(LayoutWatcher::class.java)) {
            try {
                if (!CrashReporter.isCrashing(layoutWatcher)) {
                    try {
                        if (layoutWatcher.isTracking.getAndSet(false)) {
                            val rootView = ActivityViewFinder.findRootView(layoutWatcher.activityRef.get())
                            if (rootView != null) {
                                val observer = rootView.viewTreeObserver
                                if (observer.isAlive) {
                                    observer.removeOnGlobalLayoutListener(layoutWatcher)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        CrashReporter.handleThrowable(layoutWatcher, e)
                    }
                }
            } catch (e: Throwable) {
                CrashReporter.handleThrowable(LayoutWatcher::class.java, e)
            }
        }
    }
}
