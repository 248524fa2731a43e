/*
 * Hosts the drawing editor for one project: it builds its view binding by hand, asks
 * DetailViewModel for the project and its settings, and wires the buttons, dialogs and canvas
 * callbacks to handler objects. Four structures hold the page list and must stay in step:
 * projectData.listPage with projectData.indexPage, the page strip's pageAdapter, and
 * binding.layoutDraw's listPageView with its indexPage. appendPage, removePage and restorePage
 * each change all four together, and the page a view model event brings is applied through them.
 * setupViews reads projectId, which onCreate fills from the arguments. selectTool pushes the
 * chosen tool and brush to every page view.
 */
package com.caldadex.drawanimation.ui.detail

import com.caldadex.drawanimation.R
import databinding.DetailBinding
import databinding.DetailSubToolsBinding
import databinding.DetailToolsBinding

import ads.fragment.BaseAdFragment

import app.drawanimation.callbacks.ViewRunnable

import app.detail.callbacks.BackPressCallback
import app.detail.callbacks.DetailActionHandler
import app.detail.callbacks.DetailActions
import app.projects.dialog.LayerAdapterListener
import app.detail.callbacks.DetailBindAction
import app.detail.callbacks.DetailFragmentCallback
import app.detail.callbacks.DetailImageResultCallback
import app.detail.callbacks.DetailMenuAction
import app.detail.callbacks.DetailPageHandler
import app.detail.callbacks.DetailResultHandler
import app.detail.callbacks.DrawActionTask
import app.detail.callbacks.MainThreadCallback
import app.detail.callbacks.PageAdapter
import app.detail.callbacks.SliderCallback

import app.shape.size.ClickHandler
import app.sticker.components.FunctionObserver
import app.sticker.viewmodel.BillingViewModel
import app.page.ActionRunner
import app.util.ProjectUtils

import snap.PageSnapHelper

import common.DialogUtils
import dialog.TextInputDialog

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdView
import com.google.android.material.card.MaterialCardView
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.ProjectSettingsData
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView
import com.caldadex.drawanimation.ui.custom_view.ButtonEraseBlurView
import com.caldadex.drawanimation.ui.custom_view.ButtonEraseOpacityView
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView
import com.caldadex.drawanimation.ui.import_video.ImportVideoFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.popup.gaussian_blur.GaussianBlurFragment
import com.caldadex.drawanimation.utils.PickMediaType
import com.caldadex.drawanimation.utils.ToolType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Editor screen; the binding type comes from BaseAdFragment, which also supplies the interstitial
 * ad fields and the ad loading methods used by showAds and onAddText.
 */
class DetailFragment : BaseAdFragment<DetailBinding>() {

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes and is cleared
     * with the fragment.
     */
    val detailViewModel: DetailViewModel by viewModels()
    /**
     * Supplies the subscribed and lifetime statuses that setupViews observes together.
     */
    val toolViewModel: BillingViewModel by viewModels()

    /**
     * Nullable, so every page edit below uses safe calls; with no adapter set, projectData and the
     * canvas still change and only the strip's notifications are skipped.
     */
    var pageAdapter: PageAdapter? = null
    /**
     * appendPage snaps it to the index of the page just added.
     */
    val pageNavigator = PageSnapHelper()
    /**
     * Starts as BRUSH and changes only in selectTool, even when the tool turns out not to be in
     * ProjectUtils.toolTypes.
     */
    var currentTool: ToolType = ToolType.BRUSH
    /**
     * Indexed in the same order as ProjectUtils.toolTypes: selectTool makes the panel at the
     * tool's index visible and hides the rest, so an empty list shows none.
     */
    var toolPanels: ArrayList<View> = arrayListOf()
    /**
     * Written by pickImageFromGallery just before the picker opens, so the value stays on the
     * fragment while the picker is showing.
     */
    var pickMediaType: PickMediaType = PickMediaType.IMAGE
    /**
     * Stays empty when the arguments carry no PROJECT_ID, and setupViews still asks for that id.
     */
    var projectId: String   = ""
    /**
     * The in-memory project that the page methods edit and then hand to
     * detailViewModel.updateProjectData.
     */
    var projectData: ProjectData = ProjectData()
    /**
     * Read for the grid flag (grid button and project list dialog) and for brushData, which
     * selectTool gives to each page view.
     */
    var projectSettings: ProjectSettingsData = ProjectSettingsData()
    var listProjectName     = ""

    /**
     * Filled in onViewCreated; null when there is no activity or the service is not a
     * SensorManager.
     */
    var sensorManager: SensorManager? = null

    var textAddCount = 0

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires; the photo picker hands back a Uri, or null
     * when nothing is picked.
     */
    val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia(), DetailImageResultCallback(this, 0))

    /**
     * Launched by the video button with a GET_CONTENT intent; both launchers share the result
     * callback class and differ by the number given to it.
     */
    val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DetailImageResultCallback(this,1))

    /**
     * The layout is inflated with attachToRoot false, so the returned root is the layout's own
     * root and is not yet added to the container.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): DetailBinding {
        val rootView = inflater.inflate(R.layout.fragment_detail, container, false)
        // Every required child view is looked up; the first missing one is reported by its resource name.
        var id = R.id.adView
        // return@missing only leaves this block; the success path uses a non-local return of the
        // finished binding from inflateBinding, which works because run is inline.
        run missing@{
            val adView = ViewBindings.findChildViewById<AdView>(rootView, id) ?: return@missing
            id = R.id.btnAddPage
            val btnAddPage = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_0087
            val buttonHideToolBar = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.frameButtonFirst
            val buttonBack = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_008d
            val frameHeader = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@missing
            id = R.id.view_008e
            val textHeader = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@missing
            id = R.id.view_008f
            val frameActions = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@missing
            id = R.id.buttonRemoveAdBanner
            val buttonRemoveAdBanner = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@missing
            id = R.id.view_0095
            val frameOptions = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@missing
            id = R.id.view_0096
            val toolbarToolBtnDraw = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@missing
            id = R.id.view_0099
            val imageOption = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00a4
            val frameEraseBlur = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@missing
            id = R.id.view_00a5
            val buttonEraseBlur = ViewBindings.findChildViewById<ButtonEraseBlurView>(rootView, id) ?: return@missing
            id = R.id.view_00a6
            val frameEraseOpacity = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@missing
            id = R.id.view_00a7
            val buttonEraseOpacity = ViewBindings.findChildViewById<ButtonEraseOpacityView>(rootView, id) ?: return@missing
            id = R.id.view_00a8
            val textErase = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@missing
            id = R.id.view_00ab
            val imageLeft = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00ac
            val imageRight = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00af
            val btnMoreActions = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00b1
            val frameMoreActions = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@missing
            id = R.id.view_00b2
            val imageMore = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00c1
            val btnPreviousFrame = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.preview
            val btnNextFrame = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00c7
            val btnMenu = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@missing
            id = R.id.view_00c9
            val btnPaintPalette = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00cd
            val buttonUnDo = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.btnSaveProject
            val btnSaveProject = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@missing
            id = R.id.view_00d3
            val btnToolShowNav = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@missing
            id = R.id.view_00e8
            val textToolName = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@missing
            id = R.id.view_00e9
            val toolbarToolBtnBrush = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00ea
            val toolbarToolBtnShape = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00eb
            val toolbarToolBtnErase = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00ec
            val toolbarToolBtnLight = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00ed
            val toolbarToolBtnLayer = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00ee
            val toolbarToolBtnText = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00f0
            val buttonReDo = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.view_00fe
            // The result is dropped, but the view must still exist or the whole binding fails.
            ViewBindings.findChildViewById<MaterialCardView>(rootView, id) ?: return@missing
            id = R.id.view_01e8
            val buttonColorMain = ViewBindings.findChildViewById<ButtonColorView>(rootView, id) ?: return@missing
            id = R.id.view_01e9
            val buttonColorSecondary = ViewBindings.findChildViewById<ButtonColorView>(rootView, id) ?: return@missing
            id = R.id.view_01ea
            val buttonColorBackground = ViewBindings.findChildViewById<ButtonColorView>(rootView, id) ?: return@missing
            id = R.id.view_01f6
            val imagePalette = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@missing
            id = R.id.layoutPalette
            val layoutPalette = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@missing
            id = R.id.view_020e
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@missing
            id = R.id.view_0214
            val layoutDraw = ViewBindings.findChildViewById<LayoutDrawView>(rootView, id) ?: return@missing
            id = R.id.view_0215
            val rowSize = ViewBindings.findChildViewById<TableRow>(rootView, id) ?: return@missing
            id = R.id.progressLoading
            val progressLoading = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@missing
            id = R.id.adLoadingOverlay
            val adLoadingOverlay = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@missing
            id = R.id.view_0222
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@missing
            id = R.id.view_022b
            val rowOpacity = ViewBindings.findChildViewById<TableRow>(rootView, id) ?: return@missing
            id = R.id.view_022c
            val rowBlur = ViewBindings.findChildViewById<TableRow>(rootView, id) ?: return@missing
            id = R.id.view_022d
            val rowColor = ViewBindings.findChildViewById<TableRow>(rootView, id) ?: return@missing

            id = R.id.view_022e
            // The included sub-tools layout is checked with its own id variable; a miss inside it
            // throws at once with that inner id, not through the outer block's throw.
            val subToolsView = ViewBindings.findChildViewById<View>(rootView, id) ?: return@missing
            var subToolsId = R.id.view_00da
            // Yields null at the first missing child, and the elvis operator below turns that null
            // into the exception.
            val subTools = run subToolsMissing@{
                val frameStart = ViewBindings.findChildViewById<FrameLayout>(subToolsView, subToolsId) ?: return@subToolsMissing null
                subToolsId = R.id.view_00db
                val frameCenter = ViewBindings.findChildViewById<FrameLayout>(subToolsView, subToolsId) ?: return@subToolsMissing null
                subToolsId = R.id.view_00dc
                val imagePreview = ViewBindings.findChildViewById<ImageView>(subToolsView, subToolsId) ?: return@subToolsMissing null
                subToolsId = R.id.view_00dd
                val frameEnd = ViewBindings.findChildViewById<FrameLayout>(subToolsView, subToolsId) ?: return@subToolsMissing null
                subToolsId = R.id.view_01eb
                val buttonColor = ViewBindings.findChildViewById<ButtonColorView>(subToolsView, subToolsId) ?: return@subToolsMissing null
                subToolsId = R.id.view_01f7
                val imageColorPicker = ViewBindings.findChildViewById<ImageView>(subToolsView, subToolsId) ?: return@subToolsMissing null
                subToolsId = R.id.view_022d
                ViewBindings.findChildViewById<TableRow>(subToolsView, subToolsId) ?: return@subToolsMissing null
                subToolsId = R.id.view_039a
                val textLabel = ViewBindings.findChildViewById<TextView>(subToolsView, subToolsId) ?: return@subToolsMissing null
                // The include's root is cast to ConstraintLayout, so a different root type fails
                // here with a ClassCastException.
                DetailSubToolsBinding(
                    subToolsView as ConstraintLayout, frameStart, frameCenter, imagePreview, frameEnd,
                    buttonColor, imageColorPicker, textLabel
                )
            } ?: throw NullPointerException(
                "Missing required view with ID: " + subToolsView.resources.getResourceName(subToolsId)
            )

            // The tools include follows the same pattern as the sub-tools include, with toolsId
            // naming the missing child.
            id = R.id.view_022f
            val toolsView = ViewBindings.findChildViewById<View>(rootView, id) ?: return@missing
            var toolsId = R.id.view_0083
            val tools = run toolsMissing@{
                val frameMain = ViewBindings.findChildViewById<FrameLayout>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_0089
                val imageStart = ViewBindings.findChildViewById<ImageView>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_009a
                val imageMiddle = ViewBindings.findChildViewById<ImageView>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_00a2
                val imageEnd = ViewBindings.findChildViewById<ImageView>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_00e4
                val imageExtra = ViewBindings.findChildViewById<ImageView>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_00e5
                val frameStyleStart = ViewBindings.findChildViewById<FrameLayout>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_00e6
                val frameStyleCenter = ViewBindings.findChildViewById<FrameLayout>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_00e7
                val frameStyleEnd = ViewBindings.findChildViewById<FrameLayout>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_01ec
                val buttonTextColor = ViewBindings.findChildViewById<ButtonColorView>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_022d
                ViewBindings.findChildViewById<TableRow>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_02f3
                val scrollFonts = ViewBindings.findChildViewById<HorizontalScrollView>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_03a3
                val textFontLabel = ViewBindings.findChildViewById<TextView>(toolsView, toolsId) ?: return@toolsMissing null
                toolsId = R.id.view_03a4
                val textFontValue = ViewBindings.findChildViewById<TextView>(toolsView, toolsId) ?: return@toolsMissing null
                DetailToolsBinding(
                    toolsView as ConstraintLayout, frameMain, imageStart, imageMiddle, imageEnd,
                    imageExtra, frameStyleStart, frameStyleCenter, frameStyleEnd,
                    buttonTextColor, scrollFonts, textFontLabel, textFontValue
                )
            } ?: throw NullPointerException(
                "Missing required view with ID: " + toolsView.resources.getResourceName(toolsId)
            )

            id = R.id.view_0230
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@missing
            id = R.id.view_0231
            val toolbar = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@missing
            id = R.id.view_0236
            ViewBindings.findChildViewById<TableRow>(rootView, id) ?: return@missing
            id = R.id.view_0237
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@missing
            id = R.id.content
            ViewBindings.findChildViewById<TableRow>(rootView, id) ?: return@missing
            id = R.id.divider
            val divider = ViewBindings.findChildViewById<View>(rootView, id) ?: return@missing
            id = R.id.view_0244
            ViewBindings.findChildViewById<LottieAnimationView>(rootView, id) ?: return@missing
            id = R.id.view_0245
            ViewBindings.findChildViewById<LottieAnimationView>(rootView, id) ?: return@missing
            id = R.id.view_02ea
            val recyclerPageLine = ViewBindings.findChildViewById<RecyclerView>(rootView, id) ?: return@missing
            id = R.id.view_037d
            val textPageIndex = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@missing
            id = R.id.labelText
            ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@missing

            // The root is cast to CoordinatorLayout; every view found above goes into the binding
            // in this fixed order.
            return DetailBinding(
                rootView as CoordinatorLayout, adView,
                btnAddPage, buttonHideToolBar, buttonBack, frameHeader, textHeader,
                frameActions, buttonRemoveAdBanner, frameOptions, toolbarToolBtnDraw,
                imageOption, frameEraseBlur, buttonEraseBlur, frameEraseOpacity, buttonEraseOpacity,
                textErase, imageLeft, imageRight, btnMoreActions, frameMoreActions,
                imageMore, btnPreviousFrame, btnNextFrame, btnMenu, btnPaintPalette,
                buttonUnDo, btnSaveProject, btnToolShowNav, textToolName,
                toolbarToolBtnBrush, toolbarToolBtnShape, toolbarToolBtnErase, toolbarToolBtnLight, toolbarToolBtnLayer,
                toolbarToolBtnText, buttonReDo, buttonColorMain, buttonColorSecondary, buttonColorBackground,
                imagePalette, layoutPalette, layoutDraw, rowSize, progressLoading,
                adLoadingOverlay, rowOpacity, rowBlur, rowColor, subTools, tools,
                toolbar, divider, recyclerPageLine, textPageIndex
            )
        }
        // Reached only when a root-level lookup left the labelled block; id still holds the
        // resource that was not found.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }

    /**
     * Data requests are made only while the fragment has a context; the observers below are tied
     * to viewLifecycleOwner, so they stop when the view is destroyed and are added again with a
     * new view.
     */
    override fun setupViews(view: View) {
        context?.let { ctx ->
            binding.progressLoading.visibility = View.VISIBLE

            // Uses projectId from onCreate; an empty id is passed through unchanged.
            detailViewModel.getProjectDetail(ctx, projectId)

            detailViewModel.getProjectSettings(ctx)
        }

        // The project and its settings are observed as one combined source, so a single callback
        // deals with both.
        ProjectUtils.combineLiveData(detailViewModel.projectDetail, detailViewModel.loadedSettings)
            .observe(viewLifecycleOwner, FunctionObserver(9, DetailFragmentCallback(this, 27)))

        // Every view model event has its own observer; appended, copied, inserted and deleted
        // pages each arrive through a separate LiveData.
        detailViewModel.reloadedProject.observe(viewLifecycleOwner, FunctionObserver(9, DetailFragmentCallback(this, 28)))

        detailViewModel.appendedPage.observe(viewLifecycleOwner, FunctionObserver(9, DetailFragmentCallback(this, 29)))

        detailViewModel.copiedPage.observe(viewLifecycleOwner, FunctionObserver(9, DetailResultHandler(this, 0)))

        detailViewModel.insertedPage.observe(viewLifecycleOwner, FunctionObserver(9, DetailResultHandler(this, 2)))

        detailViewModel.deletedPage.observe(viewLifecycleOwner, FunctionObserver(9, DetailResultHandler(this, 3)))

        // Called before the two entitlement statuses are observed.
        toolViewModel.clearEntitlementCacheIfNew()

        ProjectUtils.combineLiveData(
            toolViewModel.subscribedStatus,
            toolViewModel.lifetimeStatus
        ).observe(viewLifecycleOwner, FunctionObserver(9, DetailFragmentCallback(this, 19)))

        // The root and both overlays get the same ClickHandler kind of handler.
        ProjectUtils.setClickAction(binding.root, ClickHandler(17))

        // Buttons here share a few handler classes and are told apart only by the number passed
        // along with the binding and the fragment.
        ProjectUtils.setClickAction(binding.buttonBack, DetailActionHandler(binding, this, 1))

        ProjectUtils.setClickAction(binding.progressLoading, ClickHandler(17))

        ProjectUtils.setClickAction(binding.adLoadingOverlay, ClickHandler(17))

        ProjectUtils.setClickAction(binding.btnPaintPalette, DetailActionHandler(binding, this, 9))

        ProjectUtils.setClickAction(binding.btnNextFrame, DetailActionHandler(binding, this, 10))

        ProjectUtils.setClickAction(binding.btnAddPage, DetailBindAction(binding, this))

        ProjectUtils.setClickAction(binding.btnPreviousFrame, DetailActionHandler(binding, this, 11))

        ProjectUtils.setClickAction(binding.btnSaveProject, DrawActionTask(binding, 6))

        // The canvas callbacks are set up here, in the same pass that starts the project load.
        binding.layoutDraw.apply {

            onUpdateImageLayer = DetailFragmentCallback(this@DetailFragment, 17)

            onUpdateThumbnail = DetailFragmentCallback(this@DetailFragment, 0)

            onPaletteColor = DetailCallbacks(this@DetailFragment, 0)

            onUpdateEndPaletteColor = DetailFragmentCallback(this@DetailFragment, 18)

            onCancelImage = MainThreadCallback(binding, 1)

            onEditText = DetailFragmentCallback(this@DetailFragment, 26)

            onScissorBitmap = DetailResultHandler(this@DetailFragment, 1)

            onCanDraw = DetailPageHandler(this@DetailFragment, 3)

            onHideScissor = DetailMenuAction(this@DetailFragment, 1)

            onSubjectEmpty = DetailMenuAction(this@DetailFragment, 7)

            // Both history buttons start disabled; the canvas reports later status through the
            // onUpdateStatusUndo and onUpdateStatusRedo handlers.
            binding.buttonReDo.isEnabled = false
            binding.buttonUnDo.isEnabled = false

            onUpdateStatusUndo = MainThreadCallback(binding, 2)

            onUpdateStatusRedo = MainThreadCallback(binding, 0)

            onShowFrameSelectScissor = SliderCallback(this@DetailFragment, binding, 3)

            onClickDraw = DetailActions(this@DetailFragment, 12)

            onUndoTouch = DrawActionTask(binding, 3)

        }

        // Redo and undo use the same task class as the save button, with different numbers.
        ProjectUtils.setClickAction(binding.buttonReDo, DrawActionTask(binding, 5))
        ProjectUtils.setClickAction(binding.buttonUnDo, DrawActionTask(binding, 4))

        // The eyedropper opens over the canvas, its lower half showing the colour picked last.
        ProjectUtils.setClickAction(binding.layoutPalette) {
            // Activity.getPreferences reads the activity's own private preference file; with no
            // OLD_COLOR stored, the picker starts from white.
            ViewRunnable(binding.layoutDraw, requireActivity().getPreferences(Context.MODE_PRIVATE).getInt("OLD_COLOR", Color.WHITE), 0).run()
        }

        // The grid goes on or off (and is saved); the blur sheet previews a gaussian blur of the
        // current layer, Apply keeps it (history and save), Close puts the layer back.
        ProjectUtils.setClickAction(binding.gridButton) {
            // Passes the inverse of the current grid flag, e.g. true when the grid is off; the
            // same callback number is used for onProjectClick in showProjectListDialog.
            DetailFragmentCallback(this, 25).invoke(!projectSettings.gridSettingsData.isEnableGrid)
        }
        ProjectUtils.setClickAction(binding.blurButton) {
            // Each action that opens a dialog or picker here first calls commitEdits on the
            // canvas, as selectTool and addText also do.
            binding.layoutDraw.commitEdits()
            GaussianBlurFragment().apply {
                onReset = DetailResultHandler(this@DetailFragment, 5)
                onConfirm = { this@DetailFragment.binding.layoutDraw.endGaussianBlur() }
                onValueChange = { this@DetailFragment.binding.layoutDraw.cancelGaussianBlur() }
            }.show(childFragmentManager, "GaussianBlurFragment")
        }
        // The canvas background (colour, cropped template or photo), kept when the chooser closes.
        ProjectUtils.setClickAction(binding.backgroundButton) {
            binding.layoutDraw.commitEdits()
            app.colorpicker.ColorPickerDialog().apply {
                arguments = Bundle().apply {
                    // The dialog starts from the project's current background colour, and
                    // IS_PREMIUM is passed as the constant true.
                    putInt("BACKGROUND_COLOR", projectData.backgroundColor)
                    putBoolean("IS_PREMIUM", true)
                }
                bitmapCallback = DetailFragmentCallback(this@DetailFragment, 20)
                colorCallback = DetailFragmentCallback(this@DetailFragment, 21)
                onResult = DetailActions(this@DetailFragment, 18)
                dismissCallback = DetailUpdateAction(1, this@DetailFragment)
            }.show(childFragmentManager, "BackgroundDialog")
        }
        // A photo goes on the current layer as an object to move, scale and rotate.
        ProjectUtils.setClickAction(binding.photoButton) {
            binding.layoutDraw.commitEdits()
            // Opens the image-only photo picker through pickImageFromGallery.
            pickImageFromGallery(PickMediaType.IMAGE)
        }
        // A video's frames become pages: the picked video comes back through activityLauncher.
        ProjectUtils.setClickAction(binding.videoButton) {
            binding.layoutDraw.commitEdits()
            activityLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"))
        }

        ProjectUtils.setClickAction(binding.btnMoreActions, DetailActionHandler(binding, this, 4))
        ProjectUtils.setClickAction(binding.buttonRemoveAdBanner, DetailActions(this, 17))

        // The toolbar starts open, with the hide button selected to match.
        showPanel()

        ProjectUtils.setClickAction(binding.buttonHideToolBar, DetailActionHandler(binding, this, 5))

        ProjectUtils.setClickAction(binding.btnToolShowNav, DetailActionHandler(binding, this, 6))

        ProjectUtils.setClickAction(binding.toolbarToolBtnDraw, DetailActionHandler(binding, this, 7))

        ProjectUtils.setClickAction(binding.btnMenu, DetailActionHandler(binding, this, 8))
    }

    /**
     * The dialog opens prefilled with startText; fromTool goes to TextAddHandler, and addText
     * passes an empty text with false.
     */
    fun showTextDialog(startText: String, fromTool: Boolean) {
        val textInputDialog = TextInputDialog().apply {
            arguments = Bundle().apply {
                putString("TEXT_VALUE", startText)
            }
            listener = TextAddHandler(this@DetailFragment, fromTool)
        }
        // The dialogs use the short tags "a", "b" and "c", so each kind can be told apart in
        // childFragmentManager.
        textInputDialog.show(childFragmentManager, "a")
    }

    /**
     * The dialog gets the project id, the list name, the grid flag and IS_PREMIUM true; its
     * callbacks come back to this fragment under their own numbers.
     */
    fun showProjectListDialog() {
        LayerAdapterListener().apply {
            arguments = Bundle().apply {
                putString("PROJECT_ID", this@DetailFragment.projectId)
                putString("LIST_PROJECT_NAME", this@DetailFragment.listProjectName)
                putBoolean("IS_PREMIUM", true)
                putBoolean("ENABLE_GRID", projectSettings.gridSettingsData.isEnableGrid)
            }
            onProjectClick = DetailFragmentCallback(this@DetailFragment, 25)

            onActionOne = DetailActions(this@DetailFragment, 20)
            onActionTwo = DetailActions(this@DetailFragment, 21)
            onActionThree = DetailActions(this@DetailFragment, 22)
            onActionFour = DetailActions(this@DetailFragment, 23)
            onProjectSettingsClosed = DetailCallbacks(this@DetailFragment, 1)
        }.show(childFragmentManager, "c")
    }

    /**
     * Both reads give an empty string when the key is missing, since Bundle.getString with a
     * default also returns the default for a null value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            projectId     = args.getString("PROJECT_ID") ?: ""
            listProjectName = args.getString("LIST_PROJECT_NAME", "")
        }

        // Registered with this fragment as the lifecycle owner, so the dispatcher uses the
        // callback only while the fragment is started and removes it when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            BackPressCallback(true)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A safe cast, so a missing activity or a different service type leaves the field null.
        sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }

    /**
     * The hide button's selected state mirrors the toolbar being shown.
     */
    fun showPanel() {
        binding.buttonHideToolBar.setSelected(true)
        binding.toolbar.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the hidden toolbar takes no space in the layout.
     */
    fun hidePanel() {
        binding.buttonHideToolBar.setSelected(false)
        binding.toolbar.visibility = View.GONE
    }

    /**
     * lifecycleScope cancels the job if the fragment is destroyed during the one second wait;
     * after it, the overlay is hidden on the main thread and the interstitial is shown.
     */
    fun onAddText() = lifecycleScope.launch {
        delay(1000)
        launch(Dispatchers.Main) {
            binding.adLoadingOverlay.visibility = View.GONE

            showInterstitialAd()
        }
    }

    /**
     * After 1.2 s, a loaded interstitial is shown and then a page is added; without one, an ad
     * load starts with its own result handler, and this method neither adds a page nor hides the
     * overlay.
     */
    fun showAds() = lifecycleScope.launch {
        delay(1200)
        launch(Dispatchers.Main) {
            if (interstitialAd != null) {
                binding.adLoadingOverlay.visibility = View.GONE

                showInterstitialAd()

                addPage()
            } else {
                loadInterstitialAd(DetailResultHandler(this@DetailFragment, 10))
            }
        }
    }

    /**
     * The panel is opened and currentTool set before the early return, so an unknown tool changes
     * only those two.
     */
    fun selectTool(toolType: ToolType) {
        showPanel()
        currentTool = toolType
        val buttons = arrayListOf(
            binding.toolbarToolBtnBrush, binding.toolbarToolBtnErase, binding.toolbarToolBtnLight,
            binding.toolbarToolBtnShape, binding.toolbarToolBtnText, binding.toolbarToolBtnLayer
        )
        // The button list must follow the order of ProjectUtils.toolTypes: if the tool sits at
        // index 1 there, the second button (erase) is the only one selected.
        val index = ProjectUtils.toolTypes.indexOf(toolType)
        if (index < 0) return

        buttons.forEachIndexed { i, button -> button.isSelected = i == index }

        // Show/Hide panels (the tool options come back in place of a placed object's actions)
        binding.layoutToolActions.visibility = View.VISIBLE
        binding.layoutImageActions.visibility = View.GONE
        // Non-negative here because of the early return, so the panel at the tool's index is shown
        // and every other panel is hidden.
        ProjectUtils.toolTypes.indexOf(toolType)
            .takeIf { it >= 0 }
            ?.let { idx -> toolPanels.forEachIndexed { i, v -> v.visibility = if (idx == i) View.VISIBLE else View.GONE } }

        // Every page view gets the tool and a paint: the erase paint for ERASER and the brush
        // paint for anything else, along with the project's brushData.
        binding.layoutDraw.apply {
            commitEdits()
            this.toolType = toolType
            for (page in listPageView) {
                page.setToolForLayers(toolType)
                page.setBrush(
                    if (toolType == ToolType.ERASER) mPaintErase else mPaintBrush,
                    toolType,
                    projectSettings.brushData
                )
            }
        }

        // Only the current page also gets setTool; a negative index means no page is current and
        // the call is skipped.
        val idx = binding.layoutDraw.indexPage

        if (idx >= 0) binding.layoutDraw.listPageView[idx].setTool(toolType)
    }

    /**
     * The event is logged only when the host is MainActivity and the app is not debuggable
     * (FLAG_DEBUGGABLE bit clear); the page itself is made by the view model, not added to
     * projectData here.
     */
    fun addPage() {
        (activity as? MainActivity)?.let { activity ->
            if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                activity.firebaseAnalytics.logEvent("EVENT_ADD_PAGE", null)
            }
        }

        detailViewModel.createNewPage(context, projectData)
    }

    /**
     * Text goes only on a visible layer; for a hidden one, a confirm dialog opens instead, built
     * from projectData.listPage at indexPage, so that index must be valid.
     */
    fun addText() {
        binding.layoutDraw.commitEdits()
        val layerById = binding.layoutDraw.currentLayer
        if (layerById.isShow) {
            (activity as? MainActivity)?.let { activity ->
                if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    activity.firebaseAnalytics.logEvent("EVENT_ADD_TEXT", null)
                }
            }

            showTextDialog("", false)
        } else showLayerDialog(
            projectData.listPage[projectData.indexPage],
            layerById
        )
    }

    /**
     * The confirm action gets both the layer and its page; cancelling leaves them unchanged.
     */
    fun showLayerDialog(pageData: PageData, layerData: LayerData) {
        val title = getString(R.string.title_hidden_layer)
        val message = getString(R.string.message_hidden_layer)
        DialogUtils.createConfirmDialog(title, message).apply {
            onConfirm = ActionRunner(this@DetailFragment, layerData, pageData)
        }.show(childFragmentManager, "b")
    }

    /**
     * Example: with 3 pages the new one is added at index 3, becomes active, the strip selects and
     * inserts position 3, and the canvas view is added at its list's end before scrolling.
     */
    fun appendPage(pageData: PageData) {
        projectData.listPage.add(pageData)
        // The appended page always becomes the active one.
        projectData.indexPage = projectData.listPage.size - 1
        detailViewModel.updateProjectData(context, projectData)
        pageAdapter?.selectedPosition = projectData.indexPage
        pageAdapter?.notifyItemInserted(projectData.indexPage)

        val project = projectData
        val layoutDraw = binding.layoutDraw

        // The page view is built and wired as every other page (LayoutDrawView.addPage) and goes
        // last, which matches projectData.indexPage while both lists hold the same pages in order.
        layoutDraw.addPage(project, layoutDraw.listPageView.size, layoutDraw.listPageView.size, pageData)

        // scroll tới vị trí selectedIndex
        pageNavigator.snapToPosition(projectData.indexPage)
    }

    /**
     * Pages are matched by id, not by reference; an id not in the list leaves everything
     * unchanged.
     */
    fun removePage(pageData: PageData) {
        val index = projectData.listPage.indexOfFirst { it.id == pageData.id }
        if (index < 0) return
        projectData.listPage.removeAt(index)
        // The remaining pages are renumbered to their positions so that indexPage matches the list
        // again.
        projectData.listPage.forEachIndexed { i, page -> page.indexPage = i }
        pageAdapter?.notifyItemRemoved(index)
        val pageViews = binding.layoutDraw.listPageView
        val viewIndex = pageViews.indexOfFirst { it.pageData.id == pageData.id }
        // The canvas view is found by page id as well, and a missing view is simply skipped.
        if (viewIndex >= 0) pageViews.removeAt(viewIndex)

        // Removing the only page asks for a fresh page; in that branch indexPage, the canvas index
        // and updateProjectData are left untouched here.
        if (projectData.listPage.isEmpty()) {
            detailViewModel.createNewPage(context, projectData)
        } else {

            // refresh lại sau đó
            if (index < projectData.listPage.size) {
                // Example: 5 pages, remove index 1, 4 remain, so positions 1 to 3 are redrawn
                // (count 3).
                pageAdapter?.notifyItemRangeChanged(index, projectData.listPage.size - index)
            }

            when {
                // 3.1 Nếu xóa trang cuối và trang cuối đang active → chuyển active xuống trang trước
                index > projectData.listPage.size - 1
                        && index == projectData.indexPage -> {

                    // Example: 5 pages with page 4 active, remove 4: 4 > 3 and 4 == 4, so page 3
                    // becomes active.
                    projectData.indexPage = projectData.listPage.size - 1
                }

                // 3.2 Nếu xóa page nằm trước page đang active → giảm active xuống
                index < projectData.indexPage -> projectData.indexPage -= 1
            }

            // When the active page itself is removed from the middle, e.g. index 2 of 5 with 2
            // active, neither case matches and index 2 now points at the page that followed it.
            pageAdapter?.selectedPosition = projectData.indexPage

            // The canvas gets the same index before its page views are refreshed.
            binding.layoutDraw.indexPage = projectData.indexPage
            binding.layoutDraw.refreshPageViews()

            detailViewModel.updateProjectData(context, projectData)
        }
    }

    /**
     * index must be within 0..size, as ArrayList.add(index, element) requires.
     */
    fun restorePage(pageData: PageData, index: Int) {
        projectData.listPage.add(index, pageData)
        // The page grid shifts the stored indexes on its own copies of the pages, so the pages
        // here take their positions as their indexes.
        projectData.listPage.forEachIndexed { i, page -> page.indexPage = i }
        pageAdapter?.notifyItemInserted(index)
        // Example: 4 pages with page 2 active, restore at 1: 5 pages, page 3 active, and the
        // project is sent to the view model; restoring at 3 leaves page 2 active and skips that
        // update.
        if (index <= projectData.indexPage) {
            projectData.indexPage += 1
            pageAdapter?.selectedPosition = projectData.indexPage
            detailViewModel.updateProjectData(context, projectData)
        }

        // Pages after the inserted one have moved, e.g. insert at 1 into 5 pages: positions 2 to 4
        // are redrawn (count 3).
        if (index < projectData.listPage.size - 1) {
            pageAdapter?.notifyItemRangeChanged(index + 1, projectData.listPage.size - index - 1)
        }

        // The canvas view goes in at the same list position, with the possibly shifted active
        // index.
        binding.layoutDraw.addPage(projectData, index, projectData.indexPage, pageData)
    }

    /**
     * The type is only stored; the request itself always asks for images only.
     */
    fun pickImageFromGallery(pickMediaType: PickMediaType) {
        this.pickMediaType = pickMediaType
        context?.let {
            // When the system photo picker is missing, setActivityFlag(false) is called before the
            // launch, which the androidx contract then serves through its fallback picker.
            if (!ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(it)) {
                setActivityFlag(false)
            }
        }

        val pickMedia = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        pickMediaLauncher.launch(pickMedia)
    }

    /** The insert callbacks' name for restorePage (one body). */
    fun pastePage(pageData: PageData, index: Int) = restorePage(pageData, index)

    /**
     * The import dialog gets the video Uri as a string, the project id and the project's fps;
     * imported pages come back through DetailCallbacks with number 2.
     */
    fun importVideo(videoUri: Uri) {
        val uri = videoUri.toString()
        ImportVideoFragment().apply {
            val bundle = Bundle().apply {
                putString("VIDEO_PATH", uri)
                putString("PROJECT_ID", this@DetailFragment.projectId)
                putInt("NUM_FPS", projectData.fps)
            }
            arguments = bundle
            onPagesImported = DetailCallbacks(this@DetailFragment, 2)
        }.show(childFragmentManager, "ImportVideoFragment")
    }

}
