/*
 * Shows sticker categories as rows, each holding its own five-column vertical grid of stickers.
 * Binding a row builds a fresh StickerAdapter from that category's stickers, the current unlocked
 * flag and the current listener. A later change to the flag or the listener therefore reaches a
 * grid only when its row is bound again.
 */
package app.sticker.components

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.decoder.AnimatedImageDecoder
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.StickerCategory
import com.caldadex.drawanimation.model.StickerData

class CategoryAdapter(var categories: List<StickerCategory>?, var unlocked: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: ((StickerData) -> Unit)? = null

    /** Pro users see no premium badges: every page is redrawn with the new state. */
    fun setPurchasedAds(unlocked: Boolean) {
        this.unlocked = unlocked
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // categories is nullable but read with !!, so it must be set before the list asks for its
        // size; a null list throws here.
        return this.categories!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val categoryHolder = holder as CategoryViewHolder
        // The listener is copied on each bind, so assigning a new listener affects only rows bound
        // after the assignment.
        categoryHolder.listener = listener

        val unlocked = this.unlocked
        val stickers = this.categories!!.get(position).stickers
        // Each bind replaces the row's adapter and layout manager rather than updating them; a
        // category whose stickers are null throws here.
        val mStickerAdapter = StickerAdapter(stickers!!, unlocked)

        mStickerAdapter.listener = categoryHolder.listener
        val mLayoutManager =
            GridLayoutManager(
                categoryHolder.itemView.context, 5, RecyclerView.VERTICAL, false
            )

        val recyclerView = categoryHolder.binding.holder as RecyclerView

        recyclerView.adapter = mStickerAdapter
        recyclerView.layoutManager = mLayoutManager
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)
        val resId = R.id.recyclerView
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
        // If the inflated layout lacks the recyclerView child, the view is dropped and an
        // exception naming that resource id is thrown instead.
        if (recyclerView != null) {
            return CategoryViewHolder(AnimatedImageDecoder(view as ConstraintLayout, recyclerView))
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(resId)))
    }
}
