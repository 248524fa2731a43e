/*
 * One class plays several roles, chosen by its constructor and recorded in kind, with first and
 * second holding that role's state. The roles are a keyed linked list of value lists, a
 * per-Lifecycle RequestManager cache, a database holder with an insert adapter, and a Flow
 * wrapping an upstream with a predicate. Each method casts first and second to the types its own
 * role needs, so calling it on an instance built for another role fails at the cast. In the list
 * role, put links new keys at the tail, removeLast moves a key to the front, and pollLast drains
 * values from the tail backward.
 */
package app.shape

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.billing.BillingFlowParams
import app.billing.ProductDetailsConsumer
import app.billing.ProductDetailsParams
import app.billing.SubscriptionUpdate
import app.billing.SubscriptionUpdateBuilder
import app.cache.CacheKey
import app.cache.LinkedNode
import app.flow.SourceFlow
import app.glide.GlideLifecycle
import app.glide.LifecycleRemovalListener
import app.glide.ManagerNode
import app.glide.Util
import app.model.layer.EntityInsertAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.gms.internal.play_billing.zzco
import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.ArrayList
import java.util.HashMap

class KeyedLinkedCache : Flow<Any?> {
    /**
     * Only toString reads this; kind 1 selects the GroupedLinkedMap format.
     */
    val kind: Int
    var first: Any? = null
    var second: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 3 leaves both fields null. Any other value creates the empty list head and the
            // key map that put, removeLast and pollLast use.
            3 -> {}
            else -> {
                first = LinkedNode(null)
                second = HashMap<CacheKey, LinkedNode>()
            }
        }
    }

    constructor(factory: ManagerNode) {
        kind = 2
        first = HashMap<Lifecycle?, RequestManager>()
        second = factory
    }

    constructor(db: DrawAnimationDatabase_Impl) {
        kind = 0
        first = db
        second = EntityInsertAdapter(db, 9)
    }

    constructor(upstream: SourceFlow, predicate: Function2<Any?, Any?, Any?>) {
        kind = 4
        first = upstream
        second = predicate
    }

    /**
     * Checks that first is a non-empty product list and reads update settings from second, then
     * assembles BillingFlowParams. It throws IllegalArgumentException when a check fails.
     */
    fun buildParams(): BillingFlowParams {
        val detailsParamsList = first as ArrayList<ProductDetailsParams>?
        val productDetailsParamsList = detailsParamsList != null && detailsParamsList.isNotEmpty()
        require(productDetailsParamsList) { "Details of the products must be provided." }
        (first as ArrayList<ProductDetailsParams>).forEach(
            ProductDetailsConsumer()
        )
        val mParams = BillingFlowParams()
        // True only when the first product's JSON has a non-empty packageName.
        mParams.hasPackageName = productDetailsParamsList &&
                !(first as ArrayList<ProductDetailsParams>)[0].productDetails.json.optString("packageName").isEmpty()
        val updateBuilder = second as SubscriptionUpdateBuilder
        // TextUtils.isEmpty(null) is true, so params is false and noExternalId is true. The next
        // check therefore always passes, and the one after it throws unless skipTokenCheck is set.
        val params =
            !TextUtils.isEmpty(null) || !TextUtils.isEmpty(
                null
            )
        val noExternalId = TextUtils.isEmpty(null)
        require(!(params && !noExternalId)) {
            "Please provide Old SKU purchase information(token/id) or original external transaction id, " +
                    "not both."
        }
        require(!(!updateBuilder.skipTokenCheck && !params && noExternalId)) {
            "Old SKU purchase information(token/id) or original external transaction id must be provided."
        }
        val update = SubscriptionUpdate()
        update.oldToken = null
        update.mode = updateBuilder.mode
        mParams.subscriptionUpdate = update
        mParams.detailsList = ArrayList<Any?>()
        val productDetailsParamsList1 = first as ArrayList<ProductDetailsParams>?
        mParams.productDetailsParamsList =
            if (productDetailsParamsList1 != null) zzco.zzk(
                productDetailsParamsList1
            ) else zzco.zzl()
        return mParams
    }
    /**
     * Appends value to the list kept for key. A new key gets a node linked just before the head,
     * which is the tail; a known key is passed to offer instead.
     */
    fun put(key: CacheKey, value: Any?) {
        val keyToEntry = second as HashMap<CacheKey, LinkedNode>
        var entry: LinkedNode? = keyToEntry[key]
        if (entry == null) {
            entry = LinkedNode(key)
            // link the new entry at the tail, just before the head
            entry.prev = entry
            val head = first as LinkedNode
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            keyToEntry[key] = entry
        } else {
            key.offer()
        }
        if (entry.values == null) {
            entry.values = ArrayList()
        }
        entry.values!!.add(value)
    }
    /**
     * Moves the key's node to the front and pops its most recently added value, or returns null
     * when it has none. An unknown key gets a new mapped node with no values.
     */
    fun removeLast(key: CacheKey): Any? {
        val keyToEntry = second as HashMap<CacheKey, LinkedNode>
        var entry: LinkedNode? = keyToEntry[key]
        if (entry == null) {
            entry = LinkedNode(key)
            keyToEntry[key] = entry
        } else {
            key.offer()
        }

        // unlink the entry and move it right after the head
        val prev = entry.prev
        prev.next = entry.next
        entry.next.prev = prev
        val head = first as LinkedNode
        entry.prev = head
        entry.next = head.next
        entry.next.prev = entry
        entry.prev.next = entry

        val values = entry.values
        val size = values?.size ?: 0
        if (size > 0) {
            return entry.values!!.removeAt(size - 1)
        }
        return null
    }
    /**
     * Walks from the tail toward the head and pops the last value of the first node that yields
     * one. Nodes that yield nothing are unlinked, removed from the map and their key offered. For
     * example, put(A,1), put(B,2), removeLast(B) leaves B then A; pollLast returns 1, and a second
     * call drops both nodes and returns null.
     */
    fun pollLast(): Any? {
        val head = first as LinkedNode
        var last: LinkedNode = head.prev
        while (last != head) {
            val values = last.values
            val size = values?.size ?: 0
            var removed: Any? = null
            if (size > 0) {
                removed = last.values!!.removeAt(size - 1)
            }
            if (removed != null) {
                return removed
            } else {
                // unlink the empty entry and drop its key
                val prev = last.prev
                prev.next = last.next
                last.next.prev = prev
                val keyToEntry = second as HashMap<CacheKey, LinkedNode>
                keyToEntry.remove(last.key)
                last.key!!.offer()
            }
            // The unlinked node keeps its own prev pointer, so the walk continues correctly after
            // a removal.
            last = last.prev
        }
        return null
    }

    /**
     * Works only for kind 4. It wraps the collector with a fresh done flag and the predicate from
     * second, then collects the upstream held in first.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val done = Ref.BooleanRef()
        val filteringCollector = kotlinx.coroutines.flow.d(done, collector, second as Function2<Any?, Any?, Any?>)
        (first as kotlinx.coroutines.flow.e_2).collect(filteringCollector)
    }

    /**
     * Returns the RequestManager cached for this lifecycle and must run on the main thread. On a
     * miss it creates one with a GlideLifecycle, registers a LifecycleRemovalListener, and starts
     * the new manager at once if isParentVisible is true.
     */
    fun requestManager(
        context: Context, glide: Glide?, lifecycle: Lifecycle?,
        childFragmentManager: FragmentManager?, isParentVisible: Boolean
    ): RequestManager {
        Util.assertMainThread()
        Util.assertMainThread()
        val lifecycleToManager = first as HashMap<Lifecycle?, RequestManager>
        // A null lifecycle is a valid HashMap key, so all callers passing null share one manager.
        val existing = lifecycleToManager[lifecycle]
        if (existing == null) {
            val glideLifecycle = GlideLifecycle(lifecycle)
            val treeNode = ManagerNode(this, childFragmentManager)
            val current = RequestManager(glide, glideLifecycle, treeNode, context)
            lifecycleToManager[lifecycle] = current
            glideLifecycle.addListener(LifecycleRemovalListener(this, lifecycle))
            if (isParentVisible) {
                current.onStart()
            }
            return current
        }
        return existing
    }

    /**
     * Only kind 1 prints its nodes, as {key:count} pairs from front to tail. For example, A with 2
     * values and B with 1 give "GroupedLinkedMap( {A:2}, {B:1} )".
     */
    public override fun toString(): String {
        when (kind) {
            1 -> {
                val sb = StringBuilder("GroupedLinkedMap( ")
                val head = first as LinkedNode
                var current: LinkedNode = head.next
                var hadEntries = false
                while (current != head) {
                    sb.append('{').append(current.key).append(':').append(current.values?.size ?: 0).append("}, ")
                    current = current.next
                    hadEntries = true
                }
                if (hadEntries) {
                    // Drops the comma and space after the last pair.
                    sb.delete(sb.length - 2, sb.length)
                }
                return sb.append(" )").toString()
            }
            else -> return super.toString()
        }
    }
}
