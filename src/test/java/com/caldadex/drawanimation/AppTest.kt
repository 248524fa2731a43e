package com.caldadex.drawanimation

import android.os.Looper
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Base of the tests that use the database: every test gets a new app, so each starts and ends with it closed. */
abstract class AppTest {
    @Before
    @After
    fun closeDatabase() {
        DrawAnimationDatabase.instance?.close()
        DrawAnimationDatabase.instance = null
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
