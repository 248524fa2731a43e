/*
 * Holds every view of the editor screen, together with the two nested panel bindings. All of these
 * come in through the constructor, so this class has no inflate or bind of its own. Below the
 * constructor, most views get extra names. Each alias is assigned from a constructor parameter
 * while the object is built, so it is the same object: a listener, visibility or text set under
 * one name shows under every other. Five ImageViews are looked up with findViewById instead.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.custom_view.ButtonColorView
import com.caldadex.drawanimation.ui.custom_view.ButtonEraseBlurView
import com.caldadex.drawanimation.ui.custom_view.ButtonEraseOpacityView
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView
import com.google.android.gms.ads.AdView

/**
 * Binding of the editor screen (layout fragment_detail). The fields after the constructor are the
 * names the editor's callbacks use for the same views.
 */
class DetailBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val adView: AdView,
    @JvmField val btnAddPage: ImageView,
    @JvmField val buttonHideToolBar: ImageView,
    @JvmField val buttonBack: ImageView,
    @JvmField val frameHeader: FrameLayout,
    @JvmField val textHeader: TextView,
    @JvmField val frameActions: FrameLayout,
    @JvmField val buttonRemoveAdBanner: LinearLayout,
    @JvmField val frameOptions: FrameLayout,
    @JvmField val toolbarToolBtnDraw: LinearLayout,
    @JvmField val imageOption: ImageView,
    @JvmField val frameEraseBlur: FrameLayout,
    @JvmField val buttonEraseBlur: ButtonEraseBlurView,
    @JvmField val frameEraseOpacity: FrameLayout,
    @JvmField val buttonEraseOpacity: ButtonEraseOpacityView,
    @JvmField val textErase: TextView,
    @JvmField val imageLeft: ImageView,
    @JvmField val imageRight: ImageView,
    @JvmField val btnMoreActions: ImageView,
    @JvmField val frameMoreActions: FrameLayout,
    @JvmField val imageMore: ImageView,
    @JvmField val btnPreviousFrame: ImageView,
    @JvmField val btnNextFrame: ImageView,
    @JvmField val btnMenu: LinearLayout,
    @JvmField val btnPaintPalette: ImageView,
    @JvmField val buttonUnDo: ImageView,
    @JvmField val btnSaveProject: LinearLayout,
    @JvmField val btnToolShowNav: LinearLayout,
    @JvmField val textToolName: TextView,
    @JvmField val toolbarToolBtnBrush: ImageView,
    @JvmField val toolbarToolBtnShape: ImageView,
    @JvmField val toolbarToolBtnErase: ImageView,
    @JvmField val toolbarToolBtnLight: ImageView,
    @JvmField val toolbarToolBtnLayer: ImageView,
    @JvmField val toolbarToolBtnText: ImageView,
    @JvmField val buttonReDo: ImageView,
    @JvmField val buttonColorMain: ButtonColorView,
    @JvmField val buttonColorSecondary: ButtonColorView,
    @JvmField val buttonColorBackground: ButtonColorView,
    @JvmField val imagePalette: ImageView,
    @JvmField val layoutPalette: LinearLayout,
    @JvmField val layoutDraw: LayoutDrawView,
    @JvmField val rowSize: TableRow,
    @JvmField val progressLoading: ConstraintLayout,
    @JvmField val adLoadingOverlay: ConstraintLayout,
    @JvmField val rowOpacity: TableRow,
    @JvmField val rowBlur: TableRow,
    @JvmField val rowColor: TableRow,
    @JvmField val subTools: DetailSubToolsBinding,
    @JvmField val tools: DetailToolsBinding,
    @JvmField val toolbar: ConstraintLayout,
    @JvmField val divider: View,
    @JvmField val recyclerPageLine: RecyclerView,
    @JvmField val textPageIndex: TextView,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView

    // layoutDrawView and drawView both name the single drawing surface layoutDraw.
    @JvmField val layoutDrawView: LayoutDrawView = layoutDraw
    @JvmField val drawView: LayoutDrawView = layoutDraw
    @JvmField val pageRecycler: RecyclerView = recyclerPageLine
    @JvmField val loadingView: ConstraintLayout = progressLoading
    @JvmField val textNoticeView: ConstraintLayout = adLoadingOverlay
    @JvmField val adContainer: FrameLayout = frameHeader
    @JvmField val toolPanel: ConstraintLayout = toolbar

    // Toolbar: one button per tool, in the order of ProjectUtils.toolTypes.
    @JvmField val brushToolButton: ImageView = toolbarToolBtnBrush
    @JvmField val eraseToolButton: ImageView = toolbarToolBtnErase
    // Tools are paired by variable, not by layout name. shapeButton is the view bound as
    // toolbarToolBtnLight, and fillToolButton is the one bound as toolbarToolBtnShape, so the tool
    // a view triggers depends on the name a callback is attached through.
    @JvmField val shapeButton: ImageView = toolbarToolBtnLight
    @JvmField val fillToolButton: ImageView = toolbarToolBtnShape
    @JvmField val textToolButton: ImageView = toolbarToolBtnText
    @JvmField val imageToolButton: ImageView = toolbarToolBtnLayer

    // Tool panels inside drawControls.
    @JvmField val drawControls: FrameLayout = frameOptions
    // drawControls and layoutToolActions are one FrameLayout, so hiding it through either name
    // hides it for both.
    @JvmField val layoutToolActions: FrameLayout = frameOptions
    // brushToolsLayout, eraseToolsLayout and fillToolsLayout are three distinct TableRows, so one
    // tool's row can be shown while the others are hidden. brushTypeButton is a fourth row,
    // rowColor.
    @JvmField val brushToolsLayout: TableRow = rowSize
    @JvmField val brushSizeText: TextView = textHeader
    @JvmField val brushTypeButton: TableRow = rowColor
    @JvmField val brushColorButton: ButtonColorView = buttonColorMain
    @JvmField val brushColorView: ButtonColorView = buttonColorMain
    @JvmField val eraseToolsLayout: TableRow = rowOpacity
    @JvmField val eraseSizeText: TextView = textErase
    @JvmField val eraseBlurButton: FrameLayout = frameEraseBlur
    // Each erase setting has one FrameLayout name and two names for its custom button view, and
    // those two names always refer to the same object.
    @JvmField val eraseBlurView: ButtonEraseBlurView = buttonEraseBlur
    @JvmField val eraseBlurControl: ButtonEraseBlurView = buttonEraseBlur
    @JvmField val eraseOpacityButton: FrameLayout = frameEraseOpacity
    @JvmField val eraseOpacityView: ButtonEraseOpacityView = buttonEraseOpacity
    @JvmField val eraseOpacityControl: ButtonEraseOpacityView = buttonEraseOpacity
    @JvmField val fillToolsLayout: TableRow = rowBlur
    // fillThresholdText and thresholdText are the single textPageIndex view, so writing a
    // threshold replaces any text that view held.
    @JvmField val fillThresholdText: TextView = textPageIndex
    @JvmField val thresholdText: TextView = textPageIndex
    // Brush, fill and image colours each sit on their own swatch (main, secondary and background),
    // so each can show a different colour.
    @JvmField val fillColorButton: ButtonColorView = buttonColorSecondary
    @JvmField val fillColorView: ButtonColorView = buttonColorSecondary
    // The three shape names and the three text names each refer to one nested binding, whose own
    // aliases reach the individual panel views.
    @JvmField val shapeTools: DetailSubToolsBinding = subTools
    @JvmField val shapeSettings: DetailSubToolsBinding = subTools
    @JvmField val shapePanel: DetailSubToolsBinding = subTools
    @JvmField val textTools: DetailToolsBinding = tools
    @JvmField val textSettings: DetailToolsBinding = tools
    @JvmField val layoutText: DetailToolsBinding = tools

    // Actions of a placed image, sticker or selection.
    @JvmField val imageControls: FrameLayout = frameActions
    @JvmField val layoutImageActions: FrameLayout = frameActions
    @JvmField val stickerPanel: FrameLayout = frameActions
    @JvmField val extraPanel: FrameLayout = frameActions
    @JvmField val imageFlipButton: ImageView = imageLeft
    @JvmField val imageRotateButton: ImageView = imageRight
    @JvmField val imageDeleteButton: FrameLayout = frameMoreActions
    @JvmField val imageColorView: ButtonColorView = buttonColorBackground
    @JvmField val stickerCategoryButton: ButtonColorView = buttonColorBackground
    @JvmField val addImageButton: ImageView = imagePalette

    // Selection button (icon and label inside it) and the toggles kept in its state.
    @JvmField val selectButton: LinearLayout = btnToolShowNav
    @JvmField val btnLayerOptions: LinearLayout = btnToolShowNav
    // selectIcon and secondaryToggle both name imageOption, so an icon change made through one
    // shows through the other.
    @JvmField val selectIcon: ImageView = imageOption
    @JvmField val selectLabel: TextView = textToolName
    @JvmField val btnTogglePanel: ImageView = buttonHideToolBar
    @JvmField val drawToggle: ImageView = buttonHideToolBar
    @JvmField val toolToggle: LinearLayout = btnToolShowNav
    @JvmField val secondaryToggle: ImageView = imageOption

    // Grid on/off and the gaussian blur of the current layer.
    @JvmField val gridButton: ImageView = rootView.findViewById(R.id.gridButton)
    @JvmField val blurButton: ImageView = rootView.findViewById(R.id.blurButton)

    // The canvas background chooser, the photo import and the video import.
    @JvmField val backgroundButton: ImageView = rootView.findViewById(R.id.backgroundButton)
    @JvmField val photoButton: ImageView = rootView.findViewById(R.id.photoButton)
    @JvmField val videoButton: ImageView = rootView.findViewById(R.id.videoButton)

    // Undo is enabled on cancelButton, redo on confirmButton.
    @JvmField val cancelButton: ImageView = buttonUnDo
    @JvmField val confirmButton: ImageView = buttonReDo
}
