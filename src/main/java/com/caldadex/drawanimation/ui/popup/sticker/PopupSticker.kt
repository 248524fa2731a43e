/*
 * Shows a bottom sheet where the user picks a sticker from category pages, switched by a row of
 * tabs. A premium sticker needs a rewarded ad first unless the pager adapter reports it unlocked.
 * inflateBinding checks that every required child view exists before it builds the binding.
 * setupViews then wires the view models, adapters and views. Categories loaded on the IO
 * dispatcher arrive through listStickerPage and are appended to the shared categories list, which
 * the pager adapter reads and StickerAdResultHandler edits after an unlock.
 */
package com.caldadex.drawanimation.ui.popup.sticker

import com.caldadex.drawanimation.R
import ads.fragment.AdBottomSheetFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.sticker.components.CategoryAdapter
import app.sticker.components.TabAdapter
import app.sticker.viewmodel.BillingViewModel
import app.util.StickerTabs
import com.caldadex.drawanimation.utils.combineLiveData
import util.setClickAction
import com.caldadex.drawanimation.databinding.PopupStickerBinding
import com.caldadex.drawanimation.model.StickerCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.StickerSelectedListener

class PopupSticker : AdBottomSheetFragment<PopupStickerBinding>() {
    companion object {
        /**
         * Tab index marked selected when the sheet opens, which matches ViewPager2's default first
         * page only while this stays 0.
         */
        const val DEFAULT_INDEX = 0
    }

    var pagerAdapter: CategoryAdapter? = null
    private var tabAdapter: TabAdapter? = null
    var onStickerSelected: StickerSelectedListener? = null
    private val stickerViewModel by viewModels<BillingViewModel>()
    val categoryViewModel by viewModels<PopupStickerViewModel>()
    /**
     * The same list instance is given to CategoryAdapter and edited by StickerAdResultHandler, so
     * changes here show up after notifyDataSetChanged.
     */
    val categories = mutableListOf<StickerCategory>()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PopupStickerBinding {
        val view = inflater.inflate(R.layout.popup_sticker, container, false)
        // Id of the view that is reported as missing when a required child is not found
        var missingId = R.id.btnClose
        // The checks run in the order btnClose, view_01a7, content, pager_02b5, recyclerView_0341,
        // title, and missingId moves forward before each one. If the pager is absent, the checks
        // fall through with missingId still set to pager_02b5, and the exception names it.
        val layout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
        if (layout != null) {
            missingId = R.id.view_01a7
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_01a7) != null) {
                // The guidelines are looked up but not required, so their absence does not stop
                // the binding.
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
                missingId = R.id.content
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) != null) {
                    missingId = R.id.pager_02b5
                    val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pager_02b5)
                    if (pager != null) {
                        missingId = R.id.recyclerView_0341
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView_0341)
                        if (recyclerView != null) {
                            missingId = R.id.title
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                                // Only the root, close button, pager and tab list go into the
                                // binding; the other views just have to exist.
                                return PopupStickerBinding(view as ConstraintLayout, layout, pager, recyclerView)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        stickerViewModel.releaseResources()
        // Ads count as purchased when either the subscription or the lifetime flag is true; the
        // null-safe call skips the update while no adapter is set.
        combineLiveData(
            stickerViewModel.subscribedStatus,
            stickerViewModel.lifetimeStatus
        ).observe(viewLifecycleOwner) { (subscribed, lifetime) ->
            pagerAdapter?.setPurchasedAds(subscribed || lifetime)
        }

        // Context is read on the main thread before the switch to IO and may be null if the
        // fragment is detached.
        val context = context
        categoryViewModel.viewModelScope.launch(Dispatchers.IO) {
            categoryViewModel.getListStickerCategory(context)
        }

        // Each emission is appended, not swapped in, so a repeated emission would add duplicate
        // pages.
        categoryViewModel.listStickerPage.observe(viewLifecycleOwner) { categories ->
            this.categories.addAll(categories)
            this.pagerAdapter?.notifyDataSetChanged()
        }

        val carouselLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        pagerAdapter = CategoryAdapter(categories, true)
        // Picking a sticker hands it to onStickerSelected and closes the sheet. A locked one is
        // handed over only after a rewarded ad (StickerAdResultHandler).
        pagerAdapter?.listener = { sticker ->
            if (sticker.isPremium && pagerAdapter?.unlocked != true) {
                // The ad result is compared with true, so a null result counts as a failure and
                // shows the error toast.
                handleRewardAdAction { StickerAdResultHandler(this, sticker)(it == true) }
            } else {
                onStickerSelected?.invoke(sticker)
                dismiss()
            }
        }
        // StickerTabs.tabs is reached statically, so selection flags left from an earlier opening
        // are reset here, leaving only index 0 selected.
        StickerTabs.tabs.forEachIndexed { index, iTab ->
            iTab.isSelected = index == DEFAULT_INDEX
        }
        tabAdapter = TabAdapter(StickerTabs.tabs)
        // A tab's position is used directly as the pager page, with no smooth scroll.
        tabAdapter?.listener = { tab, position ->
            binding.pager.setCurrentItem(position, false)
        }
        binding.apply {
            layout.setClickAction {
                dismiss()
            }
            with(pager) {
                // Swiping is off, so pages change only through the tab list.
                isUserInputEnabled = false
                // Keeps up to seven pages on each side of the current one alive, so switching tabs
                // does not rebuild them.
                offscreenPageLimit = 7
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                adapter = pagerAdapter
            }
            with(recyclerView) {
                adapter = tabAdapter
                layoutManager = carouselLayoutManager
            }
        }
    }
}
