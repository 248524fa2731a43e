/*
 * Bottom sheet that lists the file types and marks the current one. onCreate reads FILE_TYPE_NAME
 * from the arguments into fileTypeName. onViewReady copies ProjectUtils.fileTypes, flags each
 * entry by comparing its name with fileTypeName, and gives the copy to a FileTypeAdapter shown in
 * a vertical list. fileTypeName has to be set before onViewReady runs for a row to show as
 * selected.
 */
package app.adapter

import com.caldadex.drawanimation.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import ads.fragment.BaseBindingBottomSheet
import app.save.callbacks.SaveFirstCallbacks
import app.shape.list.CallbackDispatcher
import app.util.ProjectUtils
import com.caldadex.drawanimation.databinding.FileTypeFragmentBinding

class FileTypeFragment : BaseBindingBottomSheet<FileTypeFragmentBinding>() {

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Stays null when there are no arguments or the key is absent; then no entry matches unless an
     * entry's own name is null.
     */
    var fileTypeName: String? = null

    var selectionState: SaveFirstCallbacks? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FileTypeFragmentBinding {
        val inflate = inflater.inflate(
            R.layout.fragment_file_type,
            container, false
        )
        // The guidelines are looked up but not required
        val guideline: Guideline? = ViewBindings.findChildViewById(inflate, R.id.guideline)
        val guideline2: Guideline? = ViewBindings.findChildViewById(inflate, R.id.guideline_01b7)
        val recyclerView: RecyclerView? = ViewBindings.findChildViewById(inflate, R.id.recyclerView_02e5)
        if (recyclerView != null) {
            // The RecyclerView is the only child this binding requires.
            return FileTypeFragmentBinding(inflate as ConstraintLayout, recyclerView)
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                inflate.resources.getResourceName(R.id.recyclerView_02e5)
            )
        )
    }

    override fun onViewReady() {
        val fragmentFileTypeFragmentBinding = binding
        // A new list holding the same FileTypeData objects, so the isSelected values written below
        // are also visible through ProjectUtils.fileTypes.
        val fileTypes = ArrayList(ProjectUtils.fileTypes)
        for (fileTypeData in fileTypes) {
            // Every entry is overwritten, not just the match: with names A and B and fileTypeName
            // B, A becomes false and B true, clearing any earlier selection.
            fileTypeData.isSelected = fileTypeData.name == fileTypeName
        }
        val fileTypeAdapter = FileTypeAdapter(fileTypes)
        fileTypeAdapter.itemClickListener = CallbackDispatcher(this, 3)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val recyclerView = fragmentFileTypeFragmentBinding.recyclerView
        recyclerView.adapter = fileTypeAdapter
        recyclerView.layoutManager = layoutManager
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
        if (arguments != null) {
            fileTypeName = arguments.getString("FILE_TYPE_NAME")
        }
    }
}
