/*
 * Pads the attached RecyclerView so that its first and last items can scroll into the centre. Each
 * time the first or last adapter item is measured, half of the space that item leaves free becomes
 * the list's start or end padding, or its top or bottom padding for vertical lists. The sides swap
 * when the layout is reversed. The RecyclerView is captured in onAttachedToWindow and must be set
 * before any measuring. onLayoutChildren measures item 0 ahead of the first layout pass so the
 * padding is in place before that pass runs.
 */
package com.caldadex.drawanimation.ui.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class CenterLinearLayoutManager : LinearLayoutManager {

    /**
     * Set in onAttachedToWindow; as a lateinit it throws if measureChildWithMargins runs before
     * attachment.
     */
    private lateinit var recyclerView: RecyclerView

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super (
        context,
        orientation,
        reverseLayout
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        val adapterPosition = (child.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        super.measureChildWithMargins(child, widthUsed, heightUsed)

        // Pad the list so that the first and last items can sit in the centre
        if (adapterPosition === 0 || adapterPosition === itemCount - 1) {
            when (orientation) {
                HORIZONTAL -> {
                    // With this padding, an item scrolled fully to the edge is centred; a 1080 px
                    // wide list and a 200 px item give 440 px, and 440 + 200 + 440 = 1080.
                    val sidePadding = (width - child.measuredWidth) / 2
                    // An item wider than the list would give negative padding, so it is clamped to
                    // 0.
                    val sidePaddingFinal = if (sidePadding < 0) 0 else sidePadding

                    // In normal layout position 0 sits at the start and takes the start padding,
                    // while the last item takes the end padding; a reversed layout swaps the two
                    // sides.
                    if (!reverseLayout) {
                        if (adapterPosition === 0)
                            recyclerView.setPaddingRelative(
                                sidePaddingFinal,
                                recyclerView.paddingTop,
                                recyclerView.paddingEnd,
                                recyclerView.paddingBottom
                            )
                        // With a single item, both checks match and both sides are padded.
                        if (adapterPosition === itemCount - 1)
                            recyclerView.setPaddingRelative(
                                recyclerView.paddingStart,
                                recyclerView.paddingTop,
                                sidePaddingFinal,
                                recyclerView.paddingBottom
                            )
                    } else {
                        if (adapterPosition === 0)
                            recyclerView.setPaddingRelative(
                                recyclerView.paddingStart,
                                recyclerView.paddingTop,
                                sidePaddingFinal,
                                recyclerView.paddingBottom
                            )
                        if (adapterPosition === itemCount - 1)
                            recyclerView.setPaddingRelative(
                                sidePaddingFinal,
                                recyclerView.paddingTop,
                                recyclerView.paddingEnd,
                                recyclerView.paddingBottom
                            )
                    }
                }

                VERTICAL -> {
                    // Same rule as the horizontal case, using height; a 1600 px list and a 400 px
                    // item give 600 px top or bottom padding.
                    val topPadding = (height - child.measuredHeight) / 2
                    val topPaddingFinal = if (topPadding < 0) 0 else topPadding

                    if(!reverseLayout) {
                        if (adapterPosition === 0)
                            recyclerView.setPaddingRelative(recyclerView.paddingStart, topPaddingFinal, recyclerView.paddingEnd, recyclerView.paddingBottom)
                        if (adapterPosition === itemCount - 1)
                            recyclerView.setPaddingRelative(recyclerView.paddingStart, recyclerView.paddingTop, recyclerView.paddingEnd, topPaddingFinal)
                    }else {
                        if (adapterPosition === 0)
                            recyclerView.setPaddingRelative(recyclerView.paddingStart, recyclerView.paddingTop, recyclerView.paddingEnd, topPaddingFinal)
                        if (adapterPosition === itemCount - 1)
                            recyclerView.setPaddingRelative(recyclerView.paddingStart, topPaddingFinal, recyclerView.paddingEnd, recyclerView.paddingBottom)
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        recyclerView = view
        super.onAttachedToWindow(view)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Measure the first item early so its padding is applied before layout
        if (childCount === 0 && state.itemCount > 0) {
            // Only runs when nothing is laid out yet but the adapter has items.
            val firstChildView: View = recycler.getViewForPosition(0)
            measureChildWithMargins(firstChildView, 0, 0)
            // The view is handed back to the recycler so the normal layout pass can reuse it.
            recycler.recycleView(firstChildView)
        }
        super.onLayoutChildren(recycler, state)
    }
}
