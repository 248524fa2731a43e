package com.caldadex.drawanimation.ui.crop_background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import ads.fragment.AdBottomSheetFragment
import app.util.ProjectUtils
import app.sticker.viewmodel.BillingViewModel
import databinding.CropBackgroundBinding
import com.caldadex.drawanimation.ui.custom_view.crop.CropMainView

/**
 * Bottom sheet that loads an image from a content URI or an asset, lets the user crop it, and
 * passes the cropped bitmap to settings when Apply is tapped.
 */
class CropBackgroundBottomSheet : AdBottomSheetFragment<CropBackgroundBinding>() {
    var settings: ((Bitmap) -> Any?)? = null
    private var imageUri: String = ""
    private var assetName: String = ""
    private val viewModel by viewModels<BillingViewModel>()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CropBackgroundBinding {
        val view = inflater.inflate(2131558433, container, false)
        // Id of the first required child that could not be found
        var missingId = 2131361925
        val applyButton = ViewBindings.findChildViewById<TextView>(view, 2131361925)
        if (applyButton != null) {
            missingId = 2131361940
            val closeButton = ViewBindings.findChildViewById<ImageView>(view, 2131361940)
            if (closeButton != null) {
                missingId = 2131361999
                val resetButton = ViewBindings.findChildViewById<ImageView>(view, 2131361999)
                if (resetButton != null) {
                    missingId = 2131362322
                    val cropView = ViewBindings.findChildViewById<CropMainView>(view, 2131362322)
                    if (cropView != null) {
                        missingId = 2131362360
                        if (ViewBindings.findChildViewById<TableRow>(view, 2131362360) != null) {
                            return CropBackgroundBinding(view as ConstraintLayout, applyButton, closeButton, resetButton, cropView)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        viewModel.releaseResources()
        ProjectUtils.combineLiveData(viewModel.subscribedStatus, viewModel.lifetimeStatus).observe(viewLifecycleOwner, ::handleAds)

        // imageUri wins over assetName. If both are empty or there is no context, bitmap is null
        // and the crop view gets no bitmap.
        val bitmap = if(imageUri.isNotEmpty()) {
            val uri = Uri.parse(imageUri)
            context?.let { it.contentResolver.openInputStream(uri)?.use { stream -> BitmapFactory.decodeStream(stream) } }
        } else {
            if(assetName.isNotEmpty()) context?.let { ProjectUtils.loadAssetBitmap(it, assetName) } else null
        }

        bitmap?.let {
            // resizeBitmap can return null, in which case the crop view is left unset.
            ProjectUtils.resizeBitmap(it)?.apply {
                binding.cropView.setBitmap(this)
            }
        }

        ProjectUtils.setClickAction(binding.root) {}
        ProjectUtils.setClickAction(binding.applyButton) {
            // If settings was never set the crop result is dropped, but the sheet still dismisses.
            settings?.invoke(binding.cropView.cropImage())
            dismiss()
        }
        ProjectUtils.setClickAction(binding.closeButton, ::dismiss)
        ProjectUtils.setClickAction(binding.resetButton,  binding.cropView::resetCrop)
    }

    // The pro state only marks the sheet as free of ads; it shows none of its own.
    private fun handleAds(status: Pair<Boolean, Boolean>) {
        adsPending = status.first || status.second
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys default to "", which setupViews treats as no source.
        arguments?.let {
            imageUri = it.getString("param1", "")
            assetName = it.getString("param2", "")
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
