package ads

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.helper.widget.Carousel
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import androidx.room.InvalidationTracker
import appevents.AppEventQueue
import com.facebook.appevents.FlushReason
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.firebase.installations.FirebaseInstallations
import com.caldadex.drawanimation.ui.custom_view.color.element.SvView
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.onboarding.OnBoardingFragment
import com.caldadex.drawanimation.ui.splash.SplashFragment
import common.ColorUtils
import common.ImpressionTracker
import crashshield.CrashReporter
import filter.ViewFilter
import graphics.PathUtils
import java.io.ByteArrayInputStream
import request.RequestOwner
import suggested.DetailViewAction
import suggested.EventLogger
import suggested.ViewHierarchy
import tracking.ActivityTracker
import util.ResultChecker
import util.ResultHolder
import util.clampUnit
import viewfinder.ActivityViewFinder

/**
 * The target's expected type is fixed by kind, and a mismatch throws ClassCastException. Any
 * unlisted kind is treated as a ResultHolder.
 */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {
    @SuppressLint("RestrictedApi")
    override fun run() {
        when(kind) {
            0 -> {
                try {
                    val context = (target as SplashFragment).activity
                    if (context is MainActivity) {
                        // The onboarding event is logged only in non-debuggable builds. Navigation
                        // happens either way, and exceptions are only printed.
                        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            context.firebaseAnalytics.logEvent("EVENT_ONBOARDING_SHOW", null)
                        }
                    }
                    target.delegateToActivity(OnBoardingFragment(), "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                // Builds the 256x256 gradient bitmap shown by the view.
                val width = 256
                val height = 256
                val rgba = IntArray(width * height)
                for (y in 0..255) {
                    for (x in 0..255) {
                        val alpha = 1.0f
                        var red = 0.0f
                        var green = 0.0f
                        var blue = 0.0f
                        // xd runs from 0 at the left to 1 at the right, and yd from 1 at the top
                        // to 0 at the bottom.
                        val xd = x / 255.0f
                        val yd = (255.0f - y) / 255.0f
                        val k = alpha * (1 - xd * yd)
                        // k is zero only at the top-right pixel (xd = yd = 1). That pixel stays
                        // fully transparent and is never divided by zero. At the top-left k = 1
                        // and red = 1, giving opaque white. Along the bottom row red = 0, giving
                        // opaque black.
                        if (k != 0.0f) {
                            red = ((1 - xd) * yd) / k
                            red = clampUnit(red)
                            green = red
                            blue = red
                        }
                        // Each channel is masked to one byte and packed as ARGB: alpha in bits 24
                        // to 31, then red, green and blue.
                        rgba[x + y * 256] =
                            (ColorUtils.toColorByte(k) and 255 shl 24) or (ColorUtils.toColorByte(red) and 255 shl 16) or (ColorUtils.toColorByte(green) and 255 shl 8) or (ColorUtils.toColorByte(
                                blue
                            ) and 255)
                    }
                }
                val bitmap = Bitmap.createBitmap(rgba, 256, 256, Bitmap.Config.ARGB_8888)
                target as SvView
                target.bitmap = bitmap
                // postInvalidate may be called off the main thread, so the redraw request works
                // from whatever thread runs this task.
                target.postInvalidate()
            }
            2 -> {
                Carousel.a(target as Carousel)
            }
            3 -> {
                DefaultAnalyticsCollector.Q(target as DefaultAnalyticsCollector)
            }
            4 -> {
                PreloadMediaSource.b(target as PreloadMediaSource)
            }
            5 -> {
                CompositingVideoSinkProvider.c(target as CompositingVideoSinkProvider)
            }
            6 -> {
                InvalidationTracker.a(target as InvalidationTracker)
            }
            7 -> {
                (target as RequestOwner).execute()
            }
            8 -> {
                val flushReason = target as FlushReason
                // The flush is skipped once AppEventQueue is marked as crashing. Throwables are
                // reported to CrashReporter instead of propagating.
                if (!CrashReporter.isObjectCrashing(AppEventQueue::class.java)) {
                    try {
                        AppEventQueue.flush(flushReason)
                    } catch (th: Throwable) {
                        CrashReporter.handleThrowable(AppEventQueue::class.java, th)
                    }
                }
            }
            9 -> {
                target as DetailFragment
                target.pageNavigator.goToPage(target.projectData.getIndexPage())
            }
            10 -> {
                WorkInitializer.b(target as WorkInitializer)
            }
            11 -> {
                BottomAppBar.a(target as View)
            }
            12 -> {
                CarouselLayoutManager.a(target as CarouselLayoutManager)
            }
            13 -> {
                DateSelector.a(target as EditText)
            }
            14 -> {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            15 -> {
                FirebaseInstallations.d(target as FirebaseInstallations)
            }
            16 -> {
                PathUtils.closeStream(target as ByteArrayInputStream)
            }
            17 -> {
                val drawable = target as com.airbnb.lottie.b
                val semaphore = drawable.N
                val gifDrawable = drawable.r
                gifDrawable?.let {
                    try {
                        // Progress is set only while the semaphore is held. An interrupt skips the
                        // update.
                        semaphore.acquire()
                        it.setProgress(drawable.d.a())
                    } catch (e2: InterruptedException) {
                    } finally {
                        semaphore.release()
                    }
                }
            }
            18 -> {
                (target as ActivityTracker).refresh()
            }

            19 -> {
                val impressionTracker = target as ImpressionTracker
                // Same crash guard as kind 8, here for ImpressionTracker.
                if (!CrashReporter.isObjectCrashing(ImpressionTracker::class.java)) {
                    try {
                        impressionTracker.trackImpressions()
                    } catch (th2: Throwable) {
                        CrashReporter.handleThrowable(ImpressionTracker::class.java, th2)
                    }
                }
            }
            20 -> {
                val detectAction = target as DetailViewAction
                if (!CrashReporter.isObjectCrashing(DetailViewAction::class.java)) {
                    try {
                        val weakReference = detectAction.activityReference
                        // Exceptions thrown while walking the views are dropped silently. Other
                        // throwables are reported to CrashReporter.
                        try {
                            // The activity may have been collected. When it or its root view is
                            // null, no listeners are attached.
                            val rootView = ActivityViewFinder.getRootView(weakReference.get() as Activity?)
                            val activity = weakReference.get() as Activity?
                            if (rootView != null && activity != null) {
                                for (clickableView in ViewHierarchy.getClickableViews(rootView)) {
                                    if (!ViewFilter.isExcluded(clickableView)) {
                                        val textOfView = ViewHierarchy.getTextOfView(clickableView)
                                        // Only views with 1 to 300 characters of text get a
                                        // listener.
                                        if (textOfView.length > 0 && textOfView.length <= 300) {
                                            EventLogger.attachListener(
                                                clickableView,
                                                rootView,
                                                activity.localClassName
                                            )
                                        }
                                    }
                                }
                            }
                        } catch (e3: Exception) {
                        }
                    } catch (th2: Throwable) {
                        CrashReporter.handleThrowable(DetailViewAction::class.java, th2)
                    }
                }
            }
            else -> {
                // The result is computed synchronously and passed straight to the holder's
                // callback.
                val holder = target as ResultHolder
                val result = ResultChecker.check(holder.input)
                holder.callback.onResult(result)
            }
        }
    }

}
