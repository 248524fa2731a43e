/*
 * Holds a mutable list of untyped items, and each method casts them to the type it expects:
 * keyframes, encoded query pairs, sorted path operations, trim-path adapters, factory entries or
 * conversion entries. A single instance can therefore use only the methods that match what it
 * holds. kind is fixed at construction. Kind 4 starts with a null list that insertSorted and
 * addAll create on demand, and toString prints it one item per line.
 */
package shape

import android.graphics.Path
import animatable.ElementSource
import animation.Fetcher
import animation.ListFetcher
import animation.SingleFetcher
import app.registry.ClassFactoryEntry
import cache.DiskCacheProvider
import com.caverock.androidsvg.c
import content.PageAdapter
import graphics.PathUtils
import keyframe.Keyframe
import model.ElementData
import org.json.JSONArray
import request.DetailActionListener
import java.net.URLEncoder
import java.util.Locale

class ElementList : DetailActionListener, ElementSource {

    companion object {
        const val CONTENT_SORTED_LIST_PATH_OPERATION = 4
    }

    @JvmField
    var items: ArrayList<Any>? = null
    @JvmField
    val kind: Int

    constructor(list: ArrayList<Any>?, contentType: Int) {
        kind = contentType
        items = list
    }

    constructor(arr: JSONArray?) {
        kind = 8
        items = ArrayList()
        // A null array gives an empty, non-null list, and entries that are not JSON objects are
        // skipped.
        if (arr == null) {
            return
        }

        for (i in 0 until arr.length()) {
            val frame = arr.optJSONObject(i)
            if (frame != null) {
                items!!.add(ElementData(frame))
            }
        }
    }

    constructor(contentType: Int) {
        kind = contentType
        if (kind == 4) {
            items = null
        } else {
            items = ArrayList()
        }
    }

    override fun toFetcher(): Fetcher {
        // The list must be non-empty; only the first item decides between ListFetcher and
        // SingleFetcher.
        val frames = items!!
        return if ((frames.get(0) as Keyframe).isStatic()) {
            ListFetcher(frames, 1)
        } else {
            SingleFetcher(frames)
        }
    }

    override fun addEncodedParam(param: String, value: String) {
        // For example, param q with value a b is stored as q=a+b. Locale.US keeps the formatting
        // independent of the device locale.
        val pair = String.format(Locale.US, "%s=%s", param, URLEncoder.encode(value, "UTF-8"))
        items!!.add(pair)
    }

    override fun getItems(): List<Any>? = items

    override fun isSingleFrame(): Boolean {
        return items!!.size == 1 && (items!![0] as Keyframe).isStatic()
    }

    fun insertSorted(operation: c) {
        if (items == null) {
            items = ArrayList()
        }
        // The scan inserts before the first item with a strictly larger a.b, so equal keys go
        // after existing ones. Inserting 3 into 1, 3, 3 gives 1, 3, 3, 3, and inserting 2 puts it
        // at index 1.
        for (j in items!!.indices) {
            val current = items!!.get(j) as c
            if (operation.a.b < current.a.b) {
                items!!.add(j, operation)
                return
            }
        }
        items!!.add(operation)
    }

    fun addAll(otherList: ElementList) {
        if (otherList.items == null) return
        if (items == null) {
            // Each incoming item goes through insertSorted, so the merged list stays ordered.
            items = ArrayList(otherList.items!!.size)
        }
        for (item in otherList.items!!) {
            insertSorted(item as c)
        }
    }

    fun applyTo(path: Path) {
        // Items are applied from last to first, and null or hidden adapters are skipped. Start 50
        // becomes 0.5 and offset 90 becomes 0.25.
        for (i in items!!.indices.reversed()) {
            val data = items!!.get(i) as PageAdapter?
            if (data != null && !data.hidden) {
                PathUtils.applyTrimPath(
                    path,
                    data.start.getFloatValue() / 100.0f,
                    data.end.getFloatValue() / 100.0f,
                    data.offset.getFloatValue() / 360.0f
                )
            }
        }
    }

    fun getAdapter(requestType: Class<*>?): DiskCacheProvider? {
        synchronized(this@ElementList) {
            for (i in items!!.indices) {
                val pair = items!!.get(i) as ClassFactoryEntry
                // The first entry whose type is the request type or a supertype of it wins, so
                // entry order sets priority. requestType must be non-null.
                if (pair.type.isAssignableFrom(requestType!!)) {
                    return pair.factory
                }
            }
            return null
        }
    }

    /**
     * Find resource types for the given request type and response type.
     * @param requestType The request class.
     * @param resourceType The resource class.
     * @return The target classes of the entries that accept the request type and are assignable to the resource type.
     */
    @Synchronized
    fun findTypes(requestType: Class<*>?, resourceType: Class<*>): ArrayList<Class<*>?> {
        val decodeClasses: ArrayList<Class<*>?> =
            ArrayList<Class<*>?>()
        // If the request type already fits resourceType, only resourceType is returned and no
        // entries are checked.
        if (resourceType.isAssignableFrom(requestType!!)) {
            decodeClasses.add(resourceType)
            return decodeClasses
        }

        for (item in items!!) {
            val entry = item as ClassConversionEntry
            // Matching targets are kept in list order, and duplicates are dropped.
            if (entry.fromClass.isAssignableFrom(requestType) && resourceType.isAssignableFrom(entry.toClass) && !decodeClasses.contains(
                    entry.toClass
                )
            ) {
                decodeClasses.add(entry.toClass)
            }
        }

        return decodeClasses
    }

    override fun toString(): String {
        return when (kind) {
            CONTENT_SORTED_LIST_PATH_OPERATION -> {
                if (items == null) {
                    ""
                } else {
                    val builder = StringBuilder()
                    for (op in items!!) {
                        builder.append(op.toString()).append('\n')
                    }
                    builder.toString()
                }
            }
            else -> super.toString()
        }
    }
}
