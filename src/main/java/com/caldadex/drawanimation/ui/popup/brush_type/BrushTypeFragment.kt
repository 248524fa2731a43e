package com.caldadex.drawanimation.ui.popup.brush_type

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ads.fragment.AdBottomSheetFragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.BrushTypeData
import databinding.PopupBrushTypeBinding

/**
 * Brush type sheet: lists brushTypes with the "BRUSH_TYPE_ID" argument marked; picking one reports
 * it to onBrushTypeSelected and closes.
 */
class BrushTypeFragment : AdBottomSheetFragment<PopupBrushTypeBinding>() {
    var onBrushTypeSelected: ((BrushTypeData) -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PopupBrushTypeBinding =
        PopupBrushTypeBinding.inflate(inflater, container)

    override fun setupViews() {
        val adapter = BrushTypeAdapter(brushTypes, arguments?.getString("BRUSH_TYPE_ID") ?: "")
        adapter.onBrushTypeClick = BrushTypeFragmentInitView2(this)
        binding.listBrushType.layoutManager = LinearLayoutManager(requireContext())
        binding.listBrushType.adapter = adapter
        ProjectUtils.setClickAction(binding.closeButton, BrushTypeFragmentInitView3_1(this))
    }

    companion object {
        /** A type without an image draws a plain round stroke; the others stamp their image. */
        val brushTypes = listOf(
            BrushTypeData("1", "Round", 0),
            BrushTypeData("2", "Pencil", R.drawable.brush_pencil),
            BrushTypeData("3", "Spray", R.drawable.brush_spray),
        )
    }
}
