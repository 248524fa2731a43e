package com.caldadex.drawanimation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Base of the tests that use the database: every test gets a new app, so each starts and ends with it closed. */
abstract class AppTest {
    @Before
    @After
    fun closeDatabase() {
        DrawAnimationDatabase.instance?.close()
        DrawAnimationDatabase.instance = null
    }

    /**
     * Robolectric's native graphics look up their JNI classes on the first image decode. One decode here,
     * on the main thread, keeps the app's parallel decodes on IO threads from racing to do it, a race that
     * aborts the JVM ("Class not found: java/nio/FloatBuffer"). A device has them from its start.
     */
    @Before
    fun decodeOnceOnMainThread() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "first-decode.png")
        file.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        BitmapFactory.decodeFile(file.path)
    }

    /** Idles the main looper until [done] holds (database and files are written on IO threads). */
    protected fun settle(done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
