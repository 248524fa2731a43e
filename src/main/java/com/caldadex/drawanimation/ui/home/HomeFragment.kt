package com.caldadex.drawanimation.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.fragment.BaseAdFragment
import androidx.viewbinding.ViewBinding

/** TEMPORARY bring-up placeholder: the real Home (src/pending/.../ui/home/HomeFragment.kt) replaces it. */
class HomeFragment : BaseAdFragment<ViewBinding>() {
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = FrameLayout(inflater.context)
        return ViewBinding { root }
    }

    override fun setupViews(view: View) {}
}
