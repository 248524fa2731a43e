/*
 * Typed holder for the sticker popup: a FrameLayout, a ViewPager2 and a RecyclerView under one
 * ConstraintLayout root, all passed in ready-made.
 */
package com.caldadex.drawanimation.databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

class PopupStickerBinding(
    private val rootView: ConstraintLayout,
    @JvmField val layout: FrameLayout,
    @JvmField val pager: ViewPager2,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
