/*
 * Typed holder for the file-type screen: a ConstraintLayout root with its single RecyclerView.
 */
package com.caldadex.drawanimation.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class FileTypeFragmentBinding(
    private val rootView: ConstraintLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
