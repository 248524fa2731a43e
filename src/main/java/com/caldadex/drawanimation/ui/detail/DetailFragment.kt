package com.caldadex.drawanimation.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.fragment.BaseAdFragment
import androidx.viewbinding.ViewBinding

/** TEMPORARY bring-up placeholder: the real editor (src/pending/.../ui/detail/DetailFragment.kt) replaces it. */
class DetailFragment : BaseAdFragment<ViewBinding>() {
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = FrameLayout(inflater.context)
        return ViewBinding { root }
    }

    override fun setupViews(view: View) {}
}
