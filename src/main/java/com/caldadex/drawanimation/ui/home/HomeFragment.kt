/*
 * The home screen shows the project list in a grid, with create, import, purchase and badge
 * buttons and an animated ad image. inflateBinding builds HomeBinding by hand: it looks up each
 * required child view in turn and throws when one is missing. setupViews wires the list adapter
 * and click handlers, observes the combined subscription state, and starts loading the project
 * list. Results from HomeViewModel return through LiveData observers tied to the view lifecycle.
 */
package com.caldadex.drawanimation.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import ads.fragment.BaseAdFragment
import app.sticker.viewmodel.BillingViewModel
import binding.HomeBinding
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.ProjectData
import app.sticker.components.FunctionObserver
import app.sticker.components.PairActionHandler
import app.home.HomeFragmentAction
import app.home.HomeFragmentCallback
import app.home.ProjectListAdapter
import app.image2.PoolConfig
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.settings.DESTINATION

class HomeFragment : BaseAdFragment<HomeBinding>() {

    /**
     * Both view models are scoped to this fragment by viewModels().
     */
    val homeViewModel: HomeViewModel by viewModels()
    /**
     * Null until setupViews creates it.
     */
    var adapter: ProjectListAdapter? = null
    /**
     * The list handed to ProjectListAdapter in setupViews.
     */
    val projects = ArrayList<ProjectData>()
    val detailViewModel: BillingViewModel by viewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): HomeBinding {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // Id of the view currently looked up, reported if it is missing
        var missingId = R.id.adView
        val adView = ViewBindings.findChildViewById<AdView>(view, R.id.adView)
        if (adView != null) {
            missingId = R.id.createButton
            val addButton = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.createButton)
            if (addButton != null) {
                missingId = R.id.badgeView
                val cssView = ViewBindings.findChildViewById<View>(view, R.id.badgeView)
                if (cssView != null) {
                    // The badge view is wrapped by PoolConfig.bind, and the binding keeps that
                    // wrapper as css, not the raw view.
                    val css = PoolConfig.bind(cssView)
                    missingId = R.id.iapButton
                    val iapButton = ViewBindings.findChildViewById<ImageView>(view, R.id.iapButton)
                    if (iapButton != null) {
                        missingId = R.id.importButton
                        val importButton = ViewBindings.findChildViewById<ImageView>(view, R.id.importButton)
                        if (importButton != null) {
                            missingId = R.id.view_00f9
                            // This view, content and view_0244 are only checked for presence; none
                            // is passed to HomeBinding.
                            if (ViewBindings.findChildViewById<CardView>(view, R.id.view_00f9) != null) {
                                missingId = R.id.adsImage
                                val adsImage = ViewBindings.findChildViewById<ImageView>(view, R.id.adsImage)
                                if (adsImage != null) {
                                    missingId = R.id.view_020d
                                    val adContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_020d)
                                    if (adContainer != null) {
                                        missingId = R.id.view_0216
                                        val contentLayout =
                                            ViewBindings.findChildViewById<LinearLayout>(view, R.id.view_0216)
                                        if (contentLayout != null) {
                                            missingId = R.id.progressLoading
                                            val loading =
                                                ViewBindings.findChildViewById<LinearLayout>(view, R.id.progressLoading)
                                            if (loading != null) {
                                                missingId = R.id.content
                                                if (ViewBindings.findChildViewById<TableRow>(view, R.id.content) != null) {
                                                    missingId = R.id.view_0244
                                                    if (ViewBindings.findChildViewById<LottieAnimationView>(
                                                            view,
                                                            R.id.view_0244
                                                        ) != null
                                                    ) {
                                                        missingId = R.id.view_02ec
                                                        val itemList =
                                                            ViewBindings.findChildViewById<RecyclerView>(view, R.id.view_02ec)
                                                        if (itemList != null) {
                                                            missingId = R.id.view_037c
                                                            val emptyView = ViewBindings.findChildViewById<TextView>(view, R.id.view_037c)
                                                            if (emptyView != null) {
                                                                // The root must be a ConstraintLayout, or this cast
                                                                // throws ClassCastException. adContainer is looked
                                                                // up early but goes last in the constructor.
                                                                return HomeBinding(
                                                                    view as ConstraintLayout,
                                                                    adView,
                                                                    addButton,
                                                                    css,
                                                                    iapButton,
                                                                    importButton,
                                                                    adsImage,
                                                                    contentLayout,
                                                                    loading,
                                                                    itemList,
                                                                    emptyView,
                                                                    adContainer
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
        // Reached only when some lookup returned null. The resource name of the last id tried goes
        // into the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews(view: View) {
        setActivityFlag(false)
        detailViewModel.releaseResources()
        // Merges subscribedStatus and lifetimeStatus into one LiveData. Because it is observed
        // with viewLifecycleOwner, updates stop when the view is destroyed.
        ProjectUtils.combineLiveData(
            detailViewModel.subscribedStatus,
            detailViewModel.lifetimeStatus
        ).observe(viewLifecycleOwner, FunctionObserver(11, HomeFragmentCallback(this, 3)))
        adapter = ProjectListAdapter(projects)
        // Reads the isTablet bool resource: 3 columns on tablets, 2 otherwise.
        val count = if (resources.getBoolean(R.bool.isTablet)) 3 else 2
        val layoutManager = GridLayoutManager(context, count)
        // Each listener is built from this fragment plus an integer code, and different codes are
        // used at each wiring point.
        adapter?.itemListener = HomeFragmentCallback(this, 0)
        adapter?.clickHandler = PairActionHandler(this, 4)
        ProjectUtils.setClickAction(binding.addButton, HomeFragmentAction(this, 0))

        binding.itemList.layoutManager = layoutManager
        binding.itemList.adapter = adapter
        ProjectUtils.setClickAction(binding.importButton, HomeFragmentAction(this, 1))
        // Code 2 is also what the fragment-result listener below runs, so the iap button and the
        // settings subscribe entries trigger the same action.
        ProjectUtils.setClickAction(binding.iapButton, HomeFragmentAction(this, 2))
        ProjectUtils.setClickAction(binding.css.root, HomeFragmentAction(this, 3))
        // Glide ties this GIF load to the fragment's lifecycle via with(this).
        Glide.with(this).asGif().load(R.drawable.ads).into(binding.adsImage)
        // The settings sheet's subscribe entries answer here: they open the paywall.
        parentFragmentManager.setFragmentResultListener(DESTINATION, viewLifecycleOwner) { _, _ -> HomeFragmentAction(this, 2)() }

        // Without a context, the loading view stays as it is and no list request is made.
        context?.let {
            // Shown before the request starts, so it is visible while the list loads.
            binding.loading.visibility = View.VISIBLE
            homeViewModel.getListProject(it)
        }

        // These observers are registered after the request starts. LiveData delivers its latest
        // value once the observer becomes active, so an earlier result still arrives.
        homeViewModel.listProjectLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver(11, HomeFragmentCallback(this, 6))
        )
        homeViewModel.projectDetailLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver(11, HomeFragmentCallback(this, 1))
        )
        homeViewModel.deleteProjectLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver(11, HomeFragmentCallback(this, 2))
        )
    }

    companion object {
        const val EMPTY_COUNT = 0
    }
}
