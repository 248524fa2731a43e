/*
 * Shows a two-column grid of background templates and handles unlocking locked ones by rewarded
 * ad. inflateBinding checks each required child view in turn and builds the binding. setupViews
 * watches billing status and fills the grid. A coroutine on the IO dispatcher loads the
 * backgrounds, deletes expired unlock rows, marks templates with a valid unlock as free and posts
 * the result to backgroundList. A successful unlock flags the template free in the shared list,
 * stores a 24-hour expiry through unlockExpiredBackground and opens the crop sheet.
 */
package com.caldadex.drawanimation.ui.popup.background_template

import com.caldadex.drawanimation.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TableRow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.background.BackgroundTemplateAdapter
import app.background.BackgroundTemplateCallback
import app.background.BackgroundTemplateViewModel
import android.graphics.Bitmap
import android.widget.Toast
import app.sticker.components.FunctionObserver
import app.sticker.components.PairActionHandler
import app.sticker.viewmodel.BillingViewModel
import app.shape.list.DismissDispatcher
import com.caldadex.drawanimation.utils.combine
import util.loadBackgrounds
import util.setClickAction
import base.BaseBindingFragment
import com.google.android.gms.ads.nativead.NativeAd
import databinding.BackgroundTemplateBinding
import com.caldadex.drawanimation.model.BackgroundTemplateData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.crop.CropSheetFactory
import jalviren.InsetsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

class BackgroundTemplateDialog : BaseBindingFragment<BackgroundTemplateBinding>() {
    private val dataViewModel by viewModels<BillingViewModel>()
    private val templateViewModel by viewModels<BackgroundTemplateViewModel>()
    var adapter: BackgroundTemplateAdapter? = null
    /**
     * The adapter is built over this same list, so flipping isFree on an item here shows in the
     * grid after a notify call.
     */
    var templates: MutableList<BackgroundTemplateData> = mutableListOf()
    private var nativeAd: NativeAd? = null
    var callback: ((Bitmap) -> Unit)? = null

    companion object {
        const val INITIAL_POSITION = 0
    }

    override fun inflateBinding(layoutInflater: LayoutInflater, parent: ViewGroup?): BackgroundTemplateBinding {
        val view = layoutInflater.inflate(R.layout.popup_background_template, parent, false)
        // Id reported when a required child view is missing
        var missingId = R.id.colorCvPalette
        // Each lookup first sets missingId, so a failure at any depth reports the view that was
        // actually absent.
        val containerFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.colorCvPalette)
        if (containerFrame != null) {
            missingId = R.id.btnClose
            val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
            if (btnClose != null) {
                missingId = R.id.adContainer
                val contentFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.adContainer)
                if (contentFrame != null) {
                    missingId = R.id.content
                    // The TableRow is only checked for presence; it is not passed into the
                    // binding.
                    if (ViewBindings.findChildViewById<TableRow>(view, R.id.content) != null) {
                        missingId = R.id.recyclerView
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                        if (recyclerView != null) {
                            return BackgroundTemplateBinding(view as ConstraintLayout, containerFrame, btnClose, contentFrame, recyclerView)
                        }
                    }
                }
            }
        }
        // For example, if btnClose is absent, missingId is still R.id.btnClose and the message
        // names that resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    override fun setupViews() {
        dataViewModel.releaseResources()
        // The combined status is observed with viewLifecycleOwner, so updates stop once the
        // fragment's view is destroyed.
        dataViewModel.subscribedStatus.combine(dataViewModel.lifetimeStatus).observe(viewLifecycleOwner, FunctionObserver(15, BackgroundTemplateCallback(this, 1)))

        // Loading
        val viewModel = templateViewModel
        // The context is read on the calling thread before the coroutine starts; a null context
        // posts an empty list instead of loading.
        val currentContext = context
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            if (currentContext == null) {
                viewModel.backgroundList.postValue(ArrayList())
                return@launch
            }
            val list = currentContext.loadBackgrounds()
            val database = DrawAnimationDatabase.getInstance(currentContext)
            val savedExpiries = database.expiryDao().getByType("BACKGROUND")
            // The time is read once so both filters below use the same cutoff. An expiry equal to
            // now counts as expired: it is deleted and not marked free.
            val now = Calendar.getInstance().timeInMillis
            // Remove unlocks that have expired
            savedExpiries.filter { it.expiryTime <= now }.forEach { database.expiryDao().deleteById(it.id) }
            // Mark backgrounds with a still valid unlock as free
            savedExpiries.filter { it.expiryTime > now }.forEach { expiry ->
                list.filter { it.id == expiry.id }.forEach { it.isFree = true }
            }
            // postValue is used because this runs on an IO thread, where setValue is not allowed.
            viewModel.backgroundList.postValue(list)
        }
        templateViewModel.backgroundList.observe(viewLifecycleOwner, FunctionObserver(15, BackgroundTemplateCallback(this, 2)))

        // Init View
        binding.apply {
            root.setClickAction(InsetsListener(15))
            btnClose.setClickAction(DismissDispatcher(this@BackgroundTemplateDialog, 16))

            // Background recyclerview
            templates = context?.loadBackgrounds() ?: mutableListOf()
            adapter = BackgroundTemplateAdapter(templates, true)
            adapter?.listener = PairActionHandler(this@BackgroundTemplateDialog, 6)
            // The grid has two columns and scrolls vertically.
            val gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            rvBackground.adapter = adapter
            rvBackground.layoutManager = gridLayoutManager
        }
    }

    override fun onDestroy() {
        // Releases the native ad, if one is held, before the fragment itself is destroyed.
        nativeAd?.destroy()
        super.onDestroy()
    }

    fun showCropBackgroundSheet(uri: String) {
        val sheet = CropSheetFactory.newInstance("", uri)
        // The cropped result is delivered through BackgroundTemplateCallback with this fragment.
        sheet.onCropped = BackgroundTemplateCallback(this, 0)
        sheet.show(childFragmentManager, "CropBackgroundBottomSheet")
    }

    /**
     * Answer of the rewarded ad for a locked template: on success the template is free at once,
     * stays free for 24 hours (a BACKGROUND expiry row) and opens in the crop sheet.
     */
    fun onBackgroundUnlocked(success: Boolean, template: BackgroundTemplateData) {
        if (!success) {
            Toast.makeText(context, "Load Ads Fail! Please Try Again!", Toast.LENGTH_SHORT).show()
            return
        }
        logAdWatchEvent()
        // The UI is updated before the database write, so the template appears unlocked at once.
        template.isFree = true
        adapter?.notifyDataSetChanged()
        val context = context
        // The expiry insert runs on IO without waiting, and the crop sheet opens right away. A
        // null context makes the insert return without writing.
        templateViewModel.viewModelScope.launch(Dispatchers.IO) { unlockExpiredBackground(context, template) }
        showCropBackgroundSheet(template.image)
    }

}
