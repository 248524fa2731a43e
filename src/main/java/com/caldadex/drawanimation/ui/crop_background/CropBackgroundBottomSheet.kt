/*
 * Loads one image chosen by the fragment arguments, either a content URI under "param1" or an
 * asset name under "param2", shrinks it and shows it in the crop view. Apply hands the cropped
 * bitmap to onCropped and dismisses the sheet. The strings read in onCreate must be set before
 * setupViews runs; otherwise both stay empty and nothing is loaded. inflateBinding checks each
 * required child in a fixed order and fails on the first one that is absent.
 */
package com.caldadex.drawanimation.ui.crop_background

import com.caldadex.drawanimation.R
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
 * passes the cropped bitmap to onCropped when Apply is tapped.
 */
class CropBackgroundBottomSheet : AdBottomSheetFragment<CropBackgroundBinding>() {
    /**
     * Receives the cropped bitmap; whatever the callback returns is ignored.
     */
    var onCropped: ((Bitmap) -> Any?)? = null
    /**
     * An empty string means no URI was passed; the same holds for assetName.
     */
    private var imageUri: String = ""
    private var assetName: String = ""
    private val viewModel by viewModels<BillingViewModel>()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CropBackgroundBinding {
        val view = inflater.inflate(R.layout.bottom_sheet_crop_background, container, false)
        // Id of the first required child that could not be found
        var missingId = R.id.applyButton
        val applyButton = ViewBindings.findChildViewById<TextView>(view, R.id.applyButton)
        if (applyButton != null) {
            missingId = R.id.btnClose
            val closeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.btnClose)
            if (closeButton != null) {
                missingId = R.id.btnSaveProject
                val resetButton = ViewBindings.findChildViewById<ImageView>(view, R.id.btnSaveProject)
                if (resetButton != null) {
                    missingId = R.id.cropView
                    val cropView = ViewBindings.findChildViewById<CropMainView>(view, R.id.cropView)
                    if (cropView != null) {
                        missingId = R.id.content
                        // The content row is only checked for presence; it is not passed to the
                        // binding.
                        if (ViewBindings.findChildViewById<TableRow>(view, R.id.content) != null) {
                            // The cast requires the layout's root to be a ConstraintLayout.
                            return CropBackgroundBinding(view as ConstraintLayout, applyButton, closeButton, resetButton, cropView)
                        }
                    }
                }
            }
        }
        // getResourceName gives the full "package:type/name" form, so the message names the absent
        // view exactly.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        viewModel.releaseResources()
        ProjectUtils.combineLiveData(viewModel.subscribedStatus, viewModel.lifetimeStatus).observe(viewLifecycleOwner, ::handleAds)

        // The URI takes priority when both strings are set; with both empty the bitmap is null and
        // the crop view is left as it is.
        val bitmap = if(imageUri.isNotEmpty()) {
            val uri = Uri.parse(imageUri)
            // use closes the stream after decoding; a null stream or an image that fails to decode
            // also yields a null bitmap.
            context?.let { it.contentResolver.openInputStream(uri)?.use { stream -> BitmapFactory.decodeStream(stream) } }
        } else {
            if(assetName.isNotEmpty()) context?.let { ProjectUtils.loadAssetBitmap(it, assetName) } else null
        }

        bitmap?.let {
            // Only a non-null resized bitmap reaches the crop view.
            ProjectUtils.resizeBitmap(it)?.apply {
                binding.cropView.setBitmap(this)
            }
        }

        ProjectUtils.setClickAction(binding.root) {}
        ProjectUtils.setClickAction(binding.applyButton) {
            // If onCropped was never set the crop result is dropped, but the sheet still dismisses.
            onCropped?.invoke(binding.cropView.cropImage())
            dismiss()
        }
        ProjectUtils.setClickAction(binding.closeButton, ::dismiss)
        // The binding's resetButton field holds the btnSaveProject view, so that button resets the
        // crop.
        ProjectUtils.setClickAction(binding.resetButton,  binding.cropView::resetCrop)
    }

    // The pro state only marks the sheet as free of ads; it shows none of its own.
    private fun handleAds(status: Pair<Boolean, Boolean>) {
        adsPending = status.first || status.second
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default value makes a missing key read as an empty string.
            imageUri = it.getString("param1", "")
            assetName = it.getString("param2", "")
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
