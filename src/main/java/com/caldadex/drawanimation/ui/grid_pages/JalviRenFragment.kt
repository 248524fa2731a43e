/*
 * Shows a project's pages in a grid with ad views, and hands page creation and deletion to
 * JalviRenViewModel. inflateBinding builds GridPagesBinding from fragment_grid_pages, and
 * setupViews then attaches the view-model observers, starts the project load and wires the
 * buttons, in that order. Page and project LiveData are each observed through a PageActionHandler
 * over this fragment, each with a different number. AddPageAction and DeletePageAction read
 * pageDataList, projectData and the context from this fragment and call back into pagesViewModel,
 * and purchase and product data from BillingViewModel are merged into one observed stream.
 */
package com.caldadex.drawanimation.ui.grid_pages

import com.caldadex.drawanimation.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdView
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.shape.list.DismissDispatcher
import base.BaseBindingFragment
import app.sticker.viewmodel.BillingViewModel
import app.shape.size.ClickHandler
import databinding.GridPagesBinding
import dialogs.ConfirmDialog
/* nothing sets or reads the option dialogs, and OptionDialog is not in the tree
import dialogs.OptionDialog
*/
import jalviren.PageActionHandler
import jalviren.PageAdapter
import app.sticker.components.FunctionObserver
import com.caldadex.drawanimation.utils.combineLiveData
import util.setClickAction

class JalviRenFragment : BaseBindingFragment<GridPagesBinding>() {
    /**
     * Both view models come from viewModels(), so they are scoped to this fragment rather than to
     * its view. The page actions reach pagesViewModel through this public property.
     */
    val pagesViewModel: JalviRenViewModel by viewModels()
    private val sharedViewModel: BillingViewModel by viewModels()

    /**
     * Set from the PROJECT_ID argument in onCreate. It stays empty when that argument is absent,
     * and it is the key passed to getProjectDetail.
     */
    var projectId: String = ""

    var projectData: ProjectData = ProjectData()

    /**
     * The one list instance is passed to the view model by AddPageAction and DeletePageAction and
     * counted by showAds. Because it is a val, callers change its contents, never the reference.
     */
    val pageDataList = arrayListOf<PageData>()
    var pageListAdapter: PageAdapter? = null

    // What the editor hears (set by DetailActionHandler 4): a page chosen, added, deleted, copied
    // or inserted at a position.
    var onPageSelected: ((Int) -> Unit)? = null
    var onPageAdded: ((PageData) -> Unit)? = null
    var onPageDeleted: ((PageData) -> Unit)? = null
    var onPageCopied: ((PageData, Int) -> Unit)? = null
    var onPageInserted: ((PageData, Int) -> Unit)? = null

    /**
     * lateinit, so reading any of these before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deleteDialog: ConfirmDialog
    lateinit var clearDialog: ConfirmDialog
    lateinit var exitDialog: ConfirmDialog
    /*
    lateinit var pageOptionDialog: OptionDialog
    lateinit var moreOptionDialog: OptionDialog
    */

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): GridPagesBinding {
        // The layout is inflated with attachToRoot false, then each required child is looked up in
        // turn. id always holds the last ID tried, so when a lookup returns null the nesting falls
        // through with that ID still set. Some views are only checked for presence and are not
        // kept in the binding.
        val view = layoutInflater.inflate(R.layout.fragment_grid_pages, viewGroup, false)
        var id = R.id.adView
        val adView = ViewBindings.findChildViewById<AdView>(view, id)
        if (adView != null) {
            id = R.id.btnAddPage
            val btnAddPage = ViewBindings.findChildViewById<FrameLayout>(view, id)
            if (btnAddPage != null) {
                id = R.id.btnClose
                val btnBack = ViewBindings.findChildViewById<FrameLayout>(view, id)
                if (btnBack != null) {
                    id = R.id.view_01d4
                    if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                        id = R.id.adContainer
                        val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, id)
                        if (frameLayout != null) {
                            id = R.id.progressLoading
                            val layoutLoading = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                            if (layoutLoading != null) {
                                id = R.id.adLoadingOverlay
                                val layoutLoadingAds = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                                if (layoutLoadingAds != null) {
                                    id = R.id.content
                                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) != null) {
                                        id = R.id.view_0244
                                        if (ViewBindings.findChildViewById<LottieAnimationView>(view, id) != null) {
                                            id = R.id.view_0245
                                            if (ViewBindings.findChildViewById<LottieAnimationView>(view, id) != null) {
                                                id = R.id.recyclerView_02eb
                                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                                if (recyclerView != null) {
                                                    id = R.id.labelText
                                                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                                        id = R.id.view_0391
                                                        if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                                            id = R.id.title
                                                            if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                                                // This is reached only when all fourteen lookups
                                                                // succeed. The root is cast to ConstraintLayout, so
                                                                // a layout with a different root type throws
                                                                // ClassCastException here.
                                                                return GridPagesBinding(
                                                                    view as ConstraintLayout,
                                                                    adView,
                                                                    btnAddPage,
                                                                    btnBack,
                                                                    frameLayout,
                                                                    layoutLoading,
                                                                    layoutLoadingAds,
                                                                    recyclerView
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the first view that was missing. For example, if btnAddPage is absent, id still
        // equals R.id.btnAddPage and the message reports that resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // Observers are registered before the load starts, so the project result and later page
        // results reach a registered observer. All observers are bound to viewLifecycleOwner and
        // stop when the view is destroyed.
        setupObservers()
        loadProjectData()
        setupUI()
    }

    private fun setupObservers() {
        // There is one observer per page operation, and each wraps a PageActionHandler over this
        // fragment with its own number.
        pagesViewModel.createPageState.observe(viewLifecycleOwner, FunctionObserver(10, PageActionHandler(this, 4)))
        pagesViewModel.insertPageState.observe(viewLifecycleOwner, FunctionObserver(10, PageActionHandler(this, 5)))
        pagesViewModel.copyPageState.observe(viewLifecycleOwner, FunctionObserver(10, PageActionHandler(this, 6)))
        pagesViewModel.deletePageLiveData.observe(viewLifecycleOwner, FunctionObserver(10, PageActionHandler(this, 7)))
    }

    private fun loadProjectData() {
        // Without a context, nothing is requested and the loading overlay is not shown.
        context?.let {
            binding.layoutLoading.visibility = View.VISIBLE
            pagesViewModel.getProjectDetail(it, projectId)
        }
        // projectDetailLiveData is observed even when no load was requested.
        pagesViewModel.projectDetailLiveData.observe(viewLifecycleOwner, FunctionObserver(10, PageActionHandler(this, 3)))
        sharedViewModel.checkPurchases()
        // combineLiveData merges the purchases and products LiveData into one stream, so a single
        // handler observes both after checkPurchases is requested.
        combineLiveData(sharedViewModel.purchasesLiveData, sharedViewModel.productsLiveData)
            .observe(viewLifecycleOwner, FunctionObserver(10, PageActionHandler(this, 2)))
        // The fragment is marked not cancelable, and btnBack is wired to a DismissDispatcher in
        // setupUI.
        isCancelable = false
    }

    private fun setupUI() = with(binding) {
        root.setClickAction(ClickHandler(27))
        layoutLoadingAds.setClickAction(ClickHandler(27))
        btnBack.setClickAction(DismissDispatcher(this@JalviRenFragment, 13))
        // AddPageAction reads pageDataList and projectData when tapped, not when wired, so it sees
        // the pages and project that load later.
        btnAddPage.setClickAction(AddPageAction(this@JalviRenFragment))
    }

    fun showAds() {
        val size = pageDataList.size
        // Fires only for an even count of at least two. For example, 2, 4 and 6 pages show the
        // overlay and ad, while 0, 1 and 3 do nothing.
        if (size > 1 && size % 2 == 0) {
            binding.layoutLoadingAds.visibility = View.VISIBLE
            // The 1200 ms wait runs on Dispatchers.IO, and the view changes are posted to
            // Dispatchers.Main because views must be changed on the main thread. lifecycleScope
            // cancels both coroutines when the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                delay(1200)
                launch(Dispatchers.Main) {
                    binding.layoutLoadingAds.visibility = View.GONE
                    showInterstitialAd(true)
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // onCreate runs before the view exists, so projectId is set before loadProjectData passes
        // it to getProjectDetail. Missing arguments or a missing key leave it empty.
        arguments?.let {
            projectId = it.getString("PROJECT_ID") ?: ""
        }
    }
}
