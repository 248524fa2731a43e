/*
 * Builds a popup that shows eight shape thumbnails in a four-column grid and reports the one the
 * user taps. onCreate copies the SHAPE_ID argument into shapeId. setupViews marks the entry with
 * that id as selected before it hands the list to ShapeAdapter. A tap passes the item to
 * selectionListener and then closes the dialog. Before ShapeListBinding is built, inflateBinding
 * checks that the child views it needs exist.
 */
package app.shape.list

import com.caldadex.drawanimation.R
import databinding.ShapeListBinding
import ads.fragment.BaseBindingFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.util.ProjectUtils
import com.caldadex.drawanimation.model.ShapeItemData

class ShapeListFragment : BaseBindingFragment<ShapeListBinding>() {
    /**
     * Id of the shape shown as selected. onCreate sets it from the arguments, and setupViews
     * compares it exactly with each item id.
     */
    var shapeId: String = ""
    /**
     * Receives the tapped item. When it is null, a tap only closes the dialog.
     */
    var selectionListener: ((ShapeItemData) -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ShapeListBinding {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // not added to it here.
        val view: View = inflater.inflate(R.layout.popup_shape, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.btnClose
        // missingId moves forward before each check, so the exception names the first view that is
        // absent. For example, if btnClose and content are present but rvShape is absent, it names
        // rvShape.
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
        if (btnClose != null) {
            val guideline = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
            val guideline1 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_01b7)
            missingId = R.id.content
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) != null) {
                missingId = R.id.rvShape
                val rvShape = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvShape)
                if (rvShape != null) {
                    missingId = R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                        // The root is cast to ConstraintLayout, so a layout whose root is another
                        // type throws ClassCastException here.
                        return ShapeListBinding(view as ConstraintLayout, btnClose, rvShape)
                    }
                }
            }
        }
        // getResourceName gives the package:type/entry form of the id, so the message ends in a
        // name such as id/rvShape.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        val defaultList = arrayListOf(
            ShapeItemData(
                id = "SHAPE_1",
                thumb = R.drawable.ic_img_shape_1,
                isStroke = true
            ),
            ShapeItemData(
                id = "SHAPE_2",
                thumb = R.drawable.ic_img_shape_2,
                isStroke = true
            ),
            ShapeItemData(
                id = "SHAPE_3",
                thumb = R.drawable.ic_img_shape_3,
                isStroke = true
            ),
            ShapeItemData(
                id = "SHAPE_4",
                thumb = R.drawable.ic_img_shape_4,
                isStroke = true
            ),
            ShapeItemData(
                id = "SHAPE_5",
                thumb = R.drawable.ic_img_shape_5,
                isStroke = true
            ),
            ShapeItemData(
                id = "SHAPE_6",
                thumb = R.drawable.ic_img_shape_6,
                isStroke = false
            ),
            ShapeItemData(
                id = "SHAPE_7",
                thumb = R.drawable.ic_img_shape_7,
                isStroke = false
            ),
            ShapeItemData(
                id = "SHAPE_8",
                thumb = R.drawable.ic_img_shape_8,
                isStroke = false
            ),
        )
        // Only the entry whose id equals shapeId is marked. An empty or unknown shapeId changes
        // nothing. SHAPE_1 to SHAPE_5 are outlines, SHAPE_6 to SHAPE_8 filled.
        val listFiltered = defaultList.filter { it.id == shapeId }
        // filter builds a new list that holds the same objects, so setting isSelect here marks the
        // entries inside defaultList that the adapter receives.
        listFiltered.forEach {
            it.isSelect = true
        }
        val shapeAdapter = ShapeAdapter(defaultList)
        // The shape is reported before dismissing. The state-loss variant avoids an exception if
        // the tap lands after state was saved.
        shapeAdapter.onItemClick = { shape ->
            selectionListener?.invoke(shape)
            dismissAllowingStateLoss()
        }
        // Four columns scrolling vertically, so the eight shapes fill two rows.
        val gridLayoutManager = GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        binding.apply {
            ProjectUtils.setClickAction(btnClose) {
                dismissAllowingStateLoss()
            }
            rvShape.apply {
                adapter = shapeAdapter
                layoutManager = gridLayoutManager
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString yields null when the key is absent, and that falls back to an empty
            // string. Without arguments, shapeId keeps any value that was assigned to it directly.
            shapeId = requireArguments().getString("SHAPE_ID") ?: ""
        }
    }
}
