/*
 * Typed holder for one file-type row: icon, selection mark, name and subtitle text under a
 * ConstraintLayout root.
 */
package com.caldadex.drawanimation.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class FileTypeItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val iconImage: ImageView,
    @JvmField val selectedImage: ImageView,
    @JvmField val nameText: TextView,
    @JvmField val subTitleText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
