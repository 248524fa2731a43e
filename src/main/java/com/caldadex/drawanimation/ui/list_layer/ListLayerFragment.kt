/*
 * Shows one page's layers in a bottom sheet, in a vertical list with an ItemTouchHelper attached,
 * and routes each user action to a handler object picked by an integer action code. onCreate reads
 * the page from the arguments, and setupViews makes layers the page's own listLayer, so edits made
 * through the handlers change the page in place. Creating, duplicating and saving layers run on
 * the IO dispatcher in the view model scope. Their results come back through observers on the view
 * model's LiveData, registered in setupViews against the view lifecycle.
 */
package com.caldadex.drawanimation.ui.list_layer

import app.shape.list.ActionDispatcher
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import ads.fragment.AdBottomSheetFragment
import app.sticker.viewmodel.BillingViewModel
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.main.MainActivity
import app.sticker.components.PairActionHandler
import databinding.LayerListBinding
import dialog.MessageDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layerlist.LayerAdapter
import layerlist.LayerClickAction
import layerlist.LayerListHandler
import com.caldadex.drawanimation.utils.combine
import util.setClickAction

class ListLayerFragment : AdBottomSheetFragment<LayerListBinding>() {
    var page: PageData? = null
    /**
     * It is shared by reference with the adapter and the handlers, so every change made to it
     * needs a matching adapter notify call to show on screen.
     */
    var layers = mutableListOf<LayerData>()
    var layerAdapter: LayerAdapter? = null
    var touchHelper: ItemTouchHelper? = null
    var onChangeCallback: ActionDispatcher? = null
    var fromPosition = 0
    var toPosition = 0

    val layerViewModel by viewModels<ListLayerViewModel>()
    val pageViewModel by viewModels<BillingViewModel>()

    companion object {
        // Position used for the layer that LayerActionHandler requests when the last layer is
        // deleted.
        const val defaultIndex = 0
    }

    /**
     * Required views are looked up in turn, and id is set just before each lookup so that the
     * exception names the first one missing.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LayerListBinding {
        val view = inflater.inflate(R.layout.fragment_list_layer, container, false)
        var id = R.id.addButton
        val addButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.addButton)
        if (addButton != null) {
            id = R.id.btnClose
            val closeButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
            if (closeButton != null) {
                // Guideline results are not checked, so these two views are optional.
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
                id = R.id.content
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) != null) {
                    id = R.id.recyclerView_02e8
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView_02e8)
                    if (recyclerView != null) {
                        id = R.id.title
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                            return LayerListBinding(view as ConstraintLayout, addButton, closeButton, recyclerView)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        // Create and duplicate results go to LayerListHandler codes 0 and 1. Deletion results go
        // to LayerActionHandler code 0, which also moves the selection.
        layerViewModel.createNewLayerLiveData.observe(viewLifecycleOwner, LayerListHandler(this, 0))

        layerViewModel.duplicateLayerLiveData.observe(viewLifecycleOwner, LayerListHandler(this, 1))

        layerViewModel.deleteLayerLiveData.observe(viewLifecycleOwner, LayerActionHandler(this, 0))

        pageViewModel.releaseResources()
        // Subscription and lifetime status are merged by combine and observed as one stream.
        pageViewModel.subscribedStatus.combine(pageViewModel.lifetimeStatus)
            .observe(viewLifecycleOwner, LayerListHandler(this, 2))

        layers = page?.listLayer ?: mutableListOf()
        // Each adapter callback is a handler bound to this fragment with its own action code. The
        // visibility toggle uses LayerActionHandler code 1.
        layerAdapter = LayerAdapter(layers, PairActionHandler(this, 5)).apply {
            onRename = LayerListHandler(this@ListLayerFragment, 7)
            onDelete = LayerListHandler(this@ListLayerFragment, 8)
            onVisibilityToggle = LayerActionHandler(this@ListLayerFragment, 1)
            onLayerDuplicate = LayerListHandler(this@ListLayerFragment, 9)
            onItemCollapse = LayerListHandler(this@ListLayerFragment, 10)
            onLayerSelected = LayerListHandler(this@ListLayerFragment, 11)
        }
        touchHelper = ItemTouchHelper(LayerDragCallback(this@ListLayerFragment))

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val divider = DividerItemDecoration(context, linearLayoutManager.orientation)

        binding.closeButton.setClickAction(LayerClickAction(this@ListLayerFragment, 2))
        binding.addButton.setClickAction(LayerClickAction(this@ListLayerFragment, 3))
        binding.recyclerView.apply {
            adapter = layerAdapter
            layoutManager = linearLayoutManager
            addItemDecoration(divider)
        }

        touchHelper?.attachToRecyclerView(binding.recyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, page stays null; setupViews then starts from an empty list, and add
        // or duplicate requests do nothing.
        arguments?.let {
            // API 33 and up use the typed getSerializable; older versions use the untyped call
            // with a cast.
            page = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("PAGE_DATA", PageData::class.java)
            } else {
                it.getSerializable("PAGE_DATA") as PageData
            }
        }
    }

    fun addNewLayer() {
        // This is -1 when no layer is selected; the new layer then goes first, where the insert
        // (c kind 28) puts it.
        val index = layers.indexOfFirst { it.isSelected == true }
        val mainActivity = activity as? MainActivity

        // Chỉ log khi là bản Release (không phải debug)
        if (mainActivity != null && (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            mainActivity.firebaseAnalytics.logEvent("EVENT_ADD_LAYER", null)
        }
        // Nothing is created while page or context is null, and creation itself runs on the IO
        // dispatcher.
        page?.let { page ->
            context?.let {
                layerViewModel.viewModelScope.launch(Dispatchers.IO) {
                    // For example, a selected layer at index 3 gives position 3, while with none
                    // selected, -1 is raised to 0.
                    layerViewModel.createNewLayer(it, page, maxOf(index, 0))
                }
            }
        }
    }

    fun duplicateLayer(data: LayerData) {
        // The position of data is found by id and sent with the page, and the result is observed
        // through duplicateLayerLiveData.
        val index = layers.indexOfFirst { it.id == data.id }
        page?.let { page ->
            context?.let {
                layerViewModel.viewModelScope.launch(Dispatchers.IO) {
                    layerViewModel.duplicateLayer(it, page, index, data)
                }
            }
        }
    }

    fun showMessageDialog() {
        val messageString = getString(R.string.we_re_sorry_you_ve_reached_the_limit_of_5_layers_please_try_again_later)

        // The message and an empty title travel in the argument bundle under the keys MESSAGE and
        // TITLE, and the dialog is shown from the child fragment manager with the tag b.
        val messageDialog = MessageDialogFragment()
        val args = Bundle().apply {
            putString("MESSAGE", messageString)
            putString("TITLE", "")
        }

        messageDialog.apply {
            arguments = args
            show(this@ListLayerFragment.childFragmentManager, "b")
        }
    }
}
