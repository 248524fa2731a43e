/*
 * Holds lists of deprecated app events and drops those events from outgoing batches.
 * loadDeprecatedEvents fills deprecatedEvents and deprecatedParams from a JSON string in fetched
 * settings. filterEvents removes, in place, every event in a batch whose f field is in
 * deprecatedEvents, but only while enabled is true.
 */
package app.events

import b0.j_2
import com.facebook.appevents.AppEvent
import app.events.a
import org.json.JSONArray
import org.json.JSONObject
import p0.p
import p0.u_2

object EventDeprecationFilter {
    @JvmField
    var enabled: Boolean = false

    @JvmField
    val deprecatedParams: MutableList<a> = ArrayList()

    @JvmField
    val deprecatedEvents: MutableSet<String> = HashSet()

    @JvmStatic
    fun filterEvents(events: ArrayList<AppEvent>) {
        if (u0.a.b(this::class.java)) {
            return
        }

        try {
            if (!this.enabled) {
                return
            }

            // Removing through the iterator edits the caller's list while walking it, without a
            // ConcurrentModificationException.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (this.deprecatedEvents.contains(event.f)) {
                    iterator.remove()
                }
            }

            return
        } catch (throwable: Throwable) {
            u0.a.a(this::class.java, throwable)
        }
    }

    @Synchronized
    fun loadDeprecatedEvents() {
        if (u0.a.b(this)) {
            return
        }

        try {
            val context = j_2.b()
            val settings = p.h(context, false)
            if (settings != null) {
                val json = settings.k

                if (json != null && json.length > 0) {
                    val deprecatedEvents = JSONObject(json)
                    // Only deprecatedParams is cleared before reloading; deprecatedEvents keeps
                    // earlier names and, being a set, ignores repeats.
                    this.deprecatedParams.clear()

                    val keys = deprecatedEvents.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // A key whose value is not a JSON object makes getJSONObject throw; the
                        // Exception catch below then ends the load, keeping the entries added so
                        // far.
                        val eventJson = deprecatedEvents.getJSONObject(key)
                            ?: continue

                        if (eventJson.optBoolean("is_deprecated_event")) {
                            this.deprecatedEvents.add(key)
                        } else {
                            // For example,
                            // {"old_buy":{"is_deprecated_event":true},"view":{"deprecated_param":["ref"]}}
                            // adds old_buy to deprecatedEvents and a record for view whose list is
                            // built from ["ref"] by u_2.h. Without the array, the record keeps an
                            // empty list.
                            val array: JSONArray? = eventJson.optJSONArray("deprecated_param")
                            val items: MutableList<String> = ArrayList()

                            val record = a()
                            record.a = key
                            record.b = items
                            if (array != null) {
                                record.b = u_2.h(array)
                            }

                            this.deprecatedParams.add(record)
                        }
                    }
                }
            }

            return
        } catch (ignored: Exception) {
            // Malformed settings JSON is ignored
        } catch (throwable: Throwable) {
            u0.a.a(this, throwable)
        }
    }
}
