// Library branches (androidx.browser, constraintlayout, core, lifecycle, media3, profileinstaller, room, fragment strictmode, datatransport, guava, crashlytics, Facebook SDK) of the merged lambda c.kt, moved aside unchanged; c.kt keeps the app branch.
package androidx.browser.trusted

import W1.CollectionUtils
import W1.ListenerHelper

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor

import app.sdk.AppContextHolder
import app.sdk.RequestBatch
import app.sdk.RequestCallback
import app.sdk.RequestInfo
import app.sdk.RequestOwner
import app.sdk.RequestResult

import app.events.AppEventQueue
import app.events.Command
import app.events.InternalLogger
import app.events.SessionEventList

import app.billing2.BillingSession

import com.facebook.AccessToken
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventsLogger.FlushBehavior
import com.facebook.appevents.FlushReason
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.crashlytics.internal.metadata.UserMetadata

import app.input.ViewInputListener

import app.dedupe.EventDeduper


import app.indexing.IndexRequestBuilder
import app.indexing.IndexingManager
import app.indexing.IndexingTask
import app.indexing.SessionIndexer

import app.session.ExecutorHolder

import app.utils.RangeUtilsKt

import app.text.CharsetHolder

import app.crash.CrashReporter

import app.map.views.SdkSettings

import java.util.Date
import java.util.Timer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

            /**
             * Like the other one-line branches, this casts target and argument to the delegate's
             * parameter types with nullable casts. A null passes through unchanged, while a
             * non-null value of another type throws ClassCastException before the delegate runs.
             */
            0 -> {
                TrustedWebActivityServiceConnectionPool.a(target as TrustedWebActivityServiceConnectionPool?, argument as Uri?)
            }
            1 -> {
                ViewTransition.a(target as ViewTransition?, argument as Array<View>?)
            }
            2 -> {
                ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback?, argument as Typeface?)
            }
            3 -> {
                DispatchQueue.a(target as DispatchQueue?, argument as Runnable?)
            }
            4 -> {
                SimpleBasePlayer.p(target as SimpleBasePlayer?, argument as ListenableFuture<*>?)
            }
            5 -> {
                NetworkTypeObserver.a(target as NetworkTypeObserver?, argument as NetworkTypeObserver.Listener?)
            }
            6 -> {
                Util.b(target as SettableFuture<*>?, argument as ListenableFuture<*>?)
            }
            7 -> {
                AudioRendererEventListener.EventDispatcher.l(
                    target as AudioRendererEventListener.EventDispatcher?,
                    argument as String?
                )
            }
            8 -> {
                DefaultAudioSink.b(target as AudioSink.Listener?, argument as AudioSink.AudioTrackConfig?)
            }
            9 -> {
                SphericalGLSurfaceView.b(target as SphericalGLSurfaceView?, argument as SurfaceTexture?)
            }
            10 -> {
                ProfileInstallerInitializer.a(target as ProfileInstallerInitializer?, argument as Context?)
            }
            11 -> {
                val tables = argument as Array<String>?
                `MultiInstanceInvalidationClient$callback$1`.a(target as MultiInstanceInvalidationClient?, tables)
            }
            12 -> {
                TransactionExecutor.a(target as Runnable?, argument as TransactionExecutor?)
            }

            /**
             * Delivers results in two passes. Every stored callback/result pair is reported first,
             * then each batch entry may replace the current access token. The list cast is
             * unchecked in its element type, so a wrong element only surfaces as
             * ClassCastException when it is read.
             */
            13 -> {
                val pairs = target as ArrayList<Pair<*, *>>
                val requestBatch = argument as RequestBatch
                for (callbackAndResult in pairs) {
                    val callback = callbackAndResult.first as RequestCallback
                    callback.onCompleted(callbackAndResult.second as RequestResult)
                }

                // Each entry carries the token the refresh was made for, the refresh response and
                // the permission lists fetched with it. permissionsFetched decides below whether
                // the fetched lists or the old token's lists are used.
                for (requestEntry in requestBatch.entries) {
                    val request: AccessToken = requestEntry.accessToken
                    val refreshResult: RequestInfo = requestEntry.info
                    val wasSet: AtomicBoolean = requestEntry.permissionsFetched
                    val newPermissions = requestEntry.permissions
                    val newDeclinedPermissions = requestEntry.declinedPermissions
                    val newExpiredPermissions = requestEntry.expiredPermissions
                    val requestSessionOwner: RequestOwner = requestEntry.owner
                    val requestRunningFlag = requestSessionOwner.refreshInProgress
                    val newToken = refreshResult.accessToken
                    val newExpiresAt = refreshResult.expiresAt
                    val newDataAccessExpiration = refreshResult.dataAccessExpirationTime
                    val newGraphDomain = refreshResult.graphDomain
                    // The finally clears the owner's refreshInProgress flag for every entry,
                    // including entries skipped by continue and entries whose update throws. An
                    // exception still propagates and stops the remaining entries.
                    try {
                        val settings = RequestOwner.settings
                        if (settings.getManager().currentToken == null) {
                            continue
                        }
                        val currentToken = settings.getManager().currentToken
                        // Only the token that is still the current one gets replaced
                        if (currentToken?.userId != request.userId) {
                            continue
                        }
                        // An entry whose permission lists were not fetched, and whose response
                        // carried neither a new token nor an absolute expiry, is skipped. A
                        // relative expiresIn alone does not prevent the skip.
                        if (!wasSet.get() && newToken == null && newExpiresAt == 0) {
                            continue
                        }
                        // expiresAt is an absolute time, expiresIn is relative to now (both in seconds)
                        var newExpires = request.expires
                        // Absolute expiry wins over relative expiry. With expiresAt 0 and
                        // expiresIn 3600, the new expiry is now plus 3,600,000 ms; if both are 0,
                        // the old token's expiry is kept.
                        if (refreshResult.expiresAt != 0) {
                            newExpires = Date(refreshResult.expiresAt * 1000L)
                        } else if (refreshResult.expiresIn != 0) {
                            val now = Date().time
                            newExpires = Date(refreshResult.expiresIn * 1000L + now)
                        }
                        // Builds the replacement field by field. Token and graph domain fall back
                        // to the old values when the response has none, and the three permission
                        // lists are replaced only when they were fetched. Application id, user id
                        // and source are always carried over, and the refresh time is set to now.
                        // Data access expiration is converted from seconds to milliseconds when
                        // present.
                        val result = AccessToken(
                            newToken ?: request.token,
                            request.applicationId,
                            request.userId,
                            if (!wasSet.get()) request.permissions else newPermissions,
                            if (!wasSet.get()) request.declinedPermissions else newDeclinedPermissions,
                            if (!wasSet.get()) request.expiredPermissions else newExpiredPermissions,
                            request.source,
                            newExpires,
                            Date(),
                            if (newDataAccessExpiration != null)
                                Date(newDataAccessExpiration * 1000L)
                            else
                                request.dataAccessExpirationTime,
                            newGraphDomain ?: request.graphDomain
                        )
                        settings.getManager().updateCurrentAccessToken(result, true)
                    } finally {
                        requestRunningFlag.set(false)
                    }
                }
            }
            14 -> {
                FragmentStrictMode.b(target as FragmentStrictMode.Policy?, argument as Violation?)
            }
            15 -> {
                FragmentStrictMode.a(target as String?, argument as Violation?)
            }
            16 -> {
                // Queues one event for its token/app pair and decides when to flush. The whole
                // branch is skipped when CrashReporter reports AppEventQueue as blocked, the same
                // guard the next branch uses.
                val token = target as AccessTokenAppIdPair?
                val appEvent = argument as AppEvent?
                if (CrashReporter.isBlocked(AppEventQueue::class.java)) return
                try {
                    val store = AppEventQueue.store
                    // The event is added while holding the store's monitor. The count check after
                    // the block runs outside that monitor, so it may see events added
                    // concurrently.
                    synchronized(store) {
                        val sessionEventsState = store.getSessionEvents(token)
                        sessionEventsState?.addEvent(appEvent)
                    }
                    // With more than 100 queued events (so from the 101st) and any flush behaviour
                    // except explicit-only, a flush starts at once. Otherwise one delayed flush is
                    // scheduled 15 seconds later unless scheduledFuture is already set, so a burst
                    // of events shares one timer. Under explicit-only, the delayed flush is still
                    // scheduled.
                    if ((SdkSettings.getFlushBehavior() != FlushBehavior.EXPLICIT_ONLY)
                        && (AppEventQueue.store.countEvents() > 100)
                    ) {
                        AppEventQueue.flush(FlushReason.EVENT_THRESHOLD)
                    } else if (AppEventQueue.scheduledFuture == null) {
                        AppEventQueue.scheduledFuture = AppEventQueue.executor.schedule(
                            AppEventQueue.flushRunnable,
							15, TimeUnit.SECONDS
                        )
                    }
                } catch (t: Throwable) {
                    // Any throwable, including one raised by the flush, is handed to CrashReporter
                    // instead of propagating out of run.
                    CrashReporter.handleThrowable(AppEventQueue::class.java, t)
                }
            }
            17 -> {
                val accessTokenAppId = target as AccessTokenAppIdPair?
                val appEvents = argument as SessionEventList?
                if (CrashReporter.isBlocked(AppEventQueue::class.java)) return
                try {
                    // Persists the event list for this pair through ListenerHelper, with the same
                    // blocked check and throwable handling as the previous branch.
                    ListenerHelper.saveEvents(accessTokenAppId, appEvents)
                } catch (t: Throwable) {
                    CrashReporter.handleThrowable(AppEventQueue::class.java, t)
                }
            }
            18 -> {
                // Detects which optional SDK kits are on the classpath and logs an initialisation
                // event only when that set differs from the one stored last time.
                val context = target as Context
                val logger = argument as InternalLogger
                val params = android.os.Bundle()
                // KIT_PACKAGES and KIT_EVENTS are parallel arrays: index i pairs a class name with
                // its event parameter and with bit i of the mask. Entries must be added or
                // reordered in both arrays together; with eleven entries, the mask uses bits 0 to
                // 10.
                val KIT_PACKAGES = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService")

                val KIT_EVENTS = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included")

                var bitmask = 0

                // A class that loads sets its parameter to 1 and sets its bit, and a missing class
                // is skipped. Finding only the first and third classes gives bitmask 1 or 4 = 5.
                for (i in KIT_PACKAGES.indices) {
                    try {
                        Class.forName(KIT_PACKAGES[i])
                        params.putInt(KIT_EVENTS[i], 1)
                        bitmask = bitmask or (1 shl i)
                    } catch (ex: ClassNotFoundException) {
                        // kit not bundled
                    }
                }

                val preferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                // A missing preference reads as 0, so if no kit is found on the first run the
                // masks match and nothing is logged.
                val lastLogginedBitmask = preferences.getInt("kitsBitmask", 0)
                // The new mask is saved before logging is attempted. A logging failure or a
                // blocked logger is therefore not retried on a later run with the same kits.
                if (lastLogginedBitmask != bitmask) {
                    preferences
                        .edit()
                        .putInt("kitsBitmask", bitmask)
                        .apply()

                    if (!CrashReporter.isBlocked(logger)) {
                        try {
                            logger.logEventImplicitly("fb_sdk_initialize", null, params, true, ExecutorHolder.currentSessionId())
                        } catch (t: Throwable) {
                            CrashReporter.handleThrowable(logger, t)
                        }
                    }
                }
            }

            19 -> {
                JobInfoSchedulerService.a(target as JobInfoSchedulerService?, argument as JobParameters?)
            }

            20 -> {
                RemovalListeners.a(target as RemovalListener<*, *>?, argument as RemovalNotification<*, *>?)
            }
            21 -> {
                UserMetadata.b(target as UserMetadata?, argument as List<*>?)
            }
            22 -> {
                val rootView = target as View?
                val viewInputListener = argument as ViewInputListener
                if (CrashReporter.isBlocked(ViewInputListener::class.java)) {
                    return
                }
                try {
                    if (rootView is EditText) {
                        viewInputListener.handleEditText(rootView)
                    }
                } catch (e: Throwable) {
                    CrashReporter.handleThrowable(ViewInputListener::class.java, e)
                }
            }
            23 -> {
                val sentEvents = argument as List<Any?>
                // Only keys that are tracked and not excluded are handled; any other key leaves
                // the pending list and the retry counter untouched.
                val eventKey = target as Int?
                if (!CollectionUtils.contains(EventDeduper.excludedIds, eventKey) &&
                    CollectionUtils.contains(EventDeduper.trackedIds, eventKey)
                ) {
                    // Below 5 retries, the sent events are put back at the head of the pending
                    // list, ahead of newer ones. Once retryCount has reached 5, the pending list
                    // is cleared, including newer events, these sent events are not re-added, and
                    // the count restarts at 0. At retryCount 4 the events are re-queued and the
                    // count becomes 5, so the next call clears.
                    if (EventDeduper.retryCount >= 5) {
                        EventDeduper.getPendingEvents().clear()
                        EventDeduper.retryCount = 0
                    } else {
                        EventDeduper.getPendingEvents().addAll(0, sentEvents)
                        EventDeduper.retryCount++
                    }
                }
            }
            24 -> {
                // Logs a view event with its parameters through a new InternalLogger built on the
                // application context for each call. Failures go to CrashReporter under the
                // IndexingManager key.
                val viewName = target as String?
                val parameters = argument as Bundle?
                if (CrashReporter.isBlocked(IndexingManager::class.java)) {
                    return
                }
                try {
                    val context = AppContextHolder.getApplicationContext()
                    val logger = InternalLogger(context, null)
                    logger.logEvent(viewName, parameters)
                } catch (t: Throwable) {
                    CrashReporter.handleThrowable(IndexingManager::class.java, t)
                }
            }
            25 -> {
                // Restarts the indexer's periodic job: the previous timer is cancelled and
                // replaced. lastHash is cleared so the first payload after the restart is
                // processed even if it matches the last one.
                val sessionIndexer = target as SessionIndexer
                val indexingTask = argument as IndexingTask?
                if (CrashReporter.isBlocked(SessionIndexer::class.java)) {
                    return
                }
                // The inner catch logs Exceptions, so the outer catch only sees Errors and other
                // throwables that are not Exceptions.
                try {
                    try {
                        val oldTimer = sessionIndexer.timer
                        oldTimer?.cancel()
                        sessionIndexer.lastHash = null
                        val timer = Timer()
                        // Runs indexingTask at once and then every 1000 ms. If the TimerTask was
                        // already scheduled or cancelled, scheduleAtFixedRate throws
                        // IllegalStateException; the inner catch logs it, and sessionIndexer.timer
                        // stays on the cancelled old timer.
                        timer.scheduleAtFixedRate(indexingTask, 0, 1000)
                        sessionIndexer.timer = timer
                    } catch (ex: Exception) {
                        Log.e(SessionIndexer.TAG, "Error scheduling indexing job", ex)
                    }
                } catch (t: Throwable) {
                    CrashReporter.handleThrowable(SessionIndexer::class.java, t)
                }
            }
            26 -> {
                val json = target as String?
                val sessionIndexer = argument as SessionIndexer

                if (CrashReporter.isBlocked(SessionIndexer::class.java)) {
                    return
                }
                try {
                    // A null json throws NullPointerException here; the catch below routes it to
                    // CrashReporter and nothing is sent.
                    val jsonBytes = json!!.toByteArray(CharsetHolder.charset)
                    val jsonDataContentHash = RangeUtilsKt.hash("MD5", jsonBytes)
                    val accessToken = RangeUtilsKt.currentAccessToken()
                    // The request is built and processed when the MD5 hash of the bytes differs
                    // from lastHash, or when no hash could be computed, so an identical payload is
                    // skipped. processRequest receives the new hash along with the request.
                    if (jsonDataContentHash == null || jsonDataContentHash != sessionIndexer.lastHash) {
                        val request = IndexRequestBuilder.buildRequest(json,
                            accessToken,
                            AppContextHolder.getApplicationId())
                        sessionIndexer.processRequest(request, jsonDataContentHash)
                    }
                } catch (t: Throwable) {
                    CrashReporter.handleThrowable(SessionIndexer::class.java, t)
                }
            }
            27 -> {
                val billingSession = target as BillingSession
                val command = argument as Command?
                if (CrashReporter.isBlocked(BillingSession::class.java)) {
                    return
                }
                try {
                    // process gets a copy of pendingRequests, so changes to the session's list
                    // while processing runs do not affect the list being processed.
                    val it = ArrayList(billingSession.pendingRequests)
                    billingSession.process(it, command)
                } catch (t: Throwable) {
                    CrashReporter.handleThrowable(BillingSession::class.java, t)
                }
            }

