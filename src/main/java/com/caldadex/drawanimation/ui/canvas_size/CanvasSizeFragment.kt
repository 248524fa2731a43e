/*
 * Runs a canvas-size picker: it binds the layout, loads the size list through CanvasSizeViewModel
 * on an IO coroutine and shows it in a RecyclerView through CanvasSizeAdapter. onCreate reads the
 * starting id, width and height from the arguments before setupViews uses them. Two display states
 * share the binding and sizeData. selectCustomSize marks the custom row, shows the width and
 * height inputs and sets sizeData's id to "SIZE_CT". showSizeData clears those flags, hides the
 * inputs and stores a copy of a preset. The customSizeUnlocked observer picks custom mode or an
 * 800x800 "S1" fallback.
 */
package com.caldadex.drawanimation.ui.canvas_size

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings
import base.BaseBindingFragment
import app.canvas.CanvasSizeAdapter
import app.canvas.CanvasSizeCallback
import app.canvas.CanvasSizeClickAction
import app.canvas.SizeInputWatcher
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.CanvasSizeData
import app.sticker.components.FunctionObserver
import app.sticker.components.PairActionHandler
import databinding.CanvasSizeBinding
import kotlinx.coroutines.launch
import createproject.CreateProjectListener
import kotlinx.coroutines.Dispatchers
import com.caldadex.drawanimation.utils.combine
import util.hideKeyboard
import util.setClickAction
import app.sticker.viewmodel.BillingViewModel

class CanvasSizeFragment: BaseBindingFragment<CanvasSizeBinding>() {

    /**
     * Current dimensions. They come from the arguments (800 when a key is missing) and are reset
     * to 800 when the custom size is locked.
     */
    var sizeWidth = 0
    var sizeHeight = 0
    var sizeSelectionHelper: CreateProjectListener? = null
    @JvmField var adapter: CanvasSizeAdapter? = null
    var sizeChanged = false
    /**
     * Id of the size to preselect. "SIZE_CT" means custom mode and is never matched against list
     * items.
     */
    var sizeId = ""
    /**
     * Size held by the dialog. showSizeData replaces it with data.copy() rather than keeping the
     * list item, and custom mode changes only its id.
     */
    @JvmField var sizeData: CanvasSizeData = CanvasSizeData()
    private val viewModel by viewModels<BillingViewModel>()
    val canvasViewModel by viewModels<CanvasSizeViewModel>()
    /**
     * The same list object is given to the adapter and to adapter.update. It is cleared and
     * refilled in place rather than replaced.
     */
    @JvmField val sizeItems = ArrayList<CanvasSizeData>()

    /**
     * Looks up each required child in turn. On the first missing view, return@run leaves the block
     * with id still naming that view, and the code after the block throws with its resource name.
     * Only when every lookup succeeds does the early return build the binding. previewLayout,
     * content and title are checked but not passed to the binding.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CanvasSizeBinding {
        val view = inflater.inflate(R.layout.fragment_canvas_size, container, false)
        // Holds the id being looked up, so a missing view can be reported by name
        var id = R.id.confirm
        run {
            val sizeConfirm = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.btnClose
            val closeButton = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run
            id = R.id.sizeCustom
            val sizeCustom = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.sizeHeightText
            val sizeHeightText = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = R.id.sizeWidthText
            val sizeWidthText = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = R.id.sizeRatioTitle
            val sizeRatioTitle = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.lockIcon
            val customIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.sizeCardView
            val sizeCardView = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.sizeIW
            val sizeIW = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.previewLayout
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.content
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.divider
            val separator = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = R.id.canvasSizeRecycler
            val canvasSizeRecycler = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.titleText
            val titleText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.name
            val errorText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.title
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.size_IUV
            val sizeIUV = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            // The layout root must be a ConstraintLayout or this cast throws ClassCastException.
            return CanvasSizeBinding(view as ConstraintLayout, sizeConfirm, closeButton, sizeCustom,
                sizeHeightText, sizeWidthText, sizeRatioTitle, customIcon, sizeCardView, sizeIW,
                separator, canvasSizeRecycler, titleText, sizeIUV, errorText)
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        viewModel.releaseResources()
        viewModel.subscribedStatus.combine(viewModel.lifetimeStatus)
            .observe(viewLifecycleOwner, FunctionObserver(4, CanvasSizeCallback(this, 4)))

        // These values are copied into locals before the launch, so the IO coroutine uses them as
        // they are now. context is the fragment's nullable context.
        val viewModel = canvasViewModel
        val sizeId = sizeId
        val context = context
        // Loading runs on Dispatchers.IO in the view model's scope, so it is tied to the view
        // model and not to the view's lifecycle.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            canvasViewModel.getData(context, sizeId)
        }

        // Each emission replaces the contents of sizeItems. A preset id is matched by item id and,
        // if found, marked selected and shown; an unknown id leaves nothing selected. The custom
        // id skips matching and is selected only in the callback passed to adapter.update.
        canvasViewModel.canvasSizes.observe(viewLifecycleOwner, FunctionObserver(0) { sizes ->
            sizeItems.clear()
            sizeItems.addAll(sizes as List<CanvasSizeData>)
            if (sizeId != "SIZE_CT") {
                val size = sizeItems.firstOrNull { it.id == sizeId }
                if (size != null) {
                    size.isSelected = true
                    showSizeData(size)
                }
            }
            adapter?.update(sizeItems) {
                if (sizeId == "SIZE_CT") {
                    selectCustomSize()
                }
            }
        })

        // true switches to custom mode. false or null falls back to preset "S1": the fields and
        // inputs get 800, the inputs are hidden and the preview ratio becomes "800:800".
        canvasViewModel.customSizeUnlocked.observe(viewLifecycleOwner, FunctionObserver(0) { isUnlocked ->
            if (isUnlocked == true) {
                selectCustomSize()
            } else {
                with (binding) {
                    // Only sizeData's id changes here, so its width and height keep their earlier
                    // values.
                    sizeData.id = "S1"
                    sizeWidth = 800
                    sizeHeight = 800
                    sizeWidthText.setText("800")
                    sizeHeightText.setText("800")
                    updateAspectRatio("800:800")
                    sizeIW.visibility = View.GONE
                    sizeWidthText.isSelected = false
                    sizeHeightText.isSelected = false
                }
            }
        })

        // The observers above reach the adapter through the nullable field, so an update that
        // arrives before this assignment is skipped by adapter?.
        adapter = CanvasSizeAdapter(sizeItems, true)
        adapter?.selectionCallback = CanvasSizeCallback(this, 0)
        adapter?.clickListener = PairActionHandler(this, 2)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.canvasSizeRecycler.adapter = adapter
        binding.canvasSizeRecycler.layoutManager = layoutManager

        val binding = binding

        // Fills the inputs from the arguments and sizes the preview. For example, 1080 and 1920
        // give the ratio "1080:1920".
        val widthText = sizeWidth.toString()
        binding.sizeWidthText.setText(widthText)
        val heightText = sizeHeight.toString()
        binding.sizeHeightText.setText(heightText)
        updateAspectRatio("${sizeWidth.toString()}:${sizeHeight}")

        // For the custom id, sizeData is rebuilt from the argument size and the custom-mode flags
        // are set at once. This matches selectCustomSize but does not clear list selections or
        // refresh the adapter.
        if (sizeId == "SIZE_CT") {
            sizeData = CanvasSizeData("SIZE_CT", sizeWidth, sizeHeight)
            with (binding) {
                sizeCustom.isSelected = true
                sizeWidthText.isSelected = true
                sizeHeightText.isSelected = true
                sizeIW.visibility = View.VISIBLE
                sizeRatioTitle.isSelected = true
            }
        }

        with (binding) {
            // The root and close button both dismiss, and the custom row enters custom mode.
            // Confirm and both inputs use helpers that receive the fragment and the binding; the
            // width watcher gets 0 and the height watcher gets 1.
            root.setClickAction { dismiss() }
            closeButton.setClickAction { dismiss() }
            sizeCustom.setClickAction { selectCustomSize() }
            sizeConfirm.setClickAction(CanvasSizeClickAction(this@CanvasSizeFragment, this))
            sizeWidthText.addTextChangedListener(SizeInputWatcher(this@CanvasSizeFragment, this, 0))
            sizeHeightText.addTextChangedListener(SizeInputWatcher(this@CanvasSizeFragment, this, 1))
        }
    }

    /**
     * Without arguments the fields keep their defaults: an empty id and a 0x0 size. A bundle that
     * lacks the keys gives "S1" at 800x800.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sizeId = it.getString("SIZE_ID") ?: "S1"
            sizeWidth = it.getInt("SIZE_WIDTH", 800)
            sizeHeight = it.getInt("SIZE_HEIGHT", 800)
        }
    }

    /**
     * Clones the card's current constraints and changes only size_IUV's dimension ratio, a "W:H"
     * string. It then applies the set after beginDelayedTransition, so the resize is animated.
     */
    fun updateAspectRatio(ratio: String) {
        val binding = binding
        ConstraintSet().let {
            it.clone(binding.sizeCardView)
            it.setDimensionRatio(R.id.size_IUV, ratio)
            TransitionManager.beginDelayedTransition(binding.sizeCardView)
            it.applyTo(binding.sizeCardView)
        }
    }

    /**
     * Sets the custom-mode flags, deselects every list item and redraws the whole list, then marks
     * sizeData as custom. Width and height in sizeData are left unchanged.
     */
    fun selectCustomSize() {
        with (binding) {
            sizeCustom.isSelected = true
            sizeWidthText.isSelected = true
            sizeHeightText.isSelected = true
            sizeIW.visibility = View.VISIBLE
            sizeRatioTitle.isSelected = true
        }
        sizeItems.forEach { it.isSelected = false }
        adapter?.notifyDataSetChanged()
        sizeData.id = "SIZE_CT"
    }

    /**
     * Undoes custom mode. It clears the flags, hides the inputs, stores a copy of the preset,
     * writes its dimensions into the inputs, closes the keyboard and sets the ratio; for example,
     * 1200x628 gives "1200:628". It does not set isSelected, which the canvasSizes observer does
     * before calling it.
     */
    fun showSizeData(data: CanvasSizeData) {
        with (binding) {
            sizeCustom.isSelected = false
            sizeRatioTitle.isSelected = false
            sizeWidthText.isSelected = false
            sizeHeightText.isSelected = false
            sizeIW.visibility = View.GONE
        }
        sizeData = data.copy()
        with (binding) {
            sizeWidthText.setText(data.width.toString())
            sizeHeightText.setText(data.height.toString())
            sizeWidthText.hideKeyboard()
            sizeHeightText.hideKeyboard()
        }
        updateAspectRatio("${data.width}:${data.height}")
    }

    companion object {
        const val defaultState = 0
    }
}
