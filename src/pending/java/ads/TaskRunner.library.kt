// Library parts of ads.TaskRunner (its kinds 2-8, 10-20 and the default: library internals), moved aside unchanged from the first commit's file; never compiled.

// first commit, lines 4-4:
import android.app.Activity

// first commit, lines 6-21:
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

// first commit, lines 28-39:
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

// first commit, lines 41-41:
import viewfinder.ActivityViewFinder

// first commit, lines 107-136:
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

// first commit, lines 139-233:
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
