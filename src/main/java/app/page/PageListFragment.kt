package app.page

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ads.fragment.BaseBindingBottomSheet
import app.databinding.CheckAllBinding
import app.function.OneArgFunction
import app.util.ProjectUtils
import com.caldadex.drawanimation.model.PageSaveData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.save.select_page_save.PageSaveConfirmAction

/** The page picker's sheet, as PageCheckListener and the check-all step name it. */
typealias DetailViewAction = PageListFragment

/**
 * Picks the pages to save: rows tick pages of pageList in place, the box above ticks or clears
 * them all, and confirm hands the ticked pages to onPagesSelected.
 */
class PageListFragment : BaseBindingBottomSheet<CheckAllBinding>() {
    var pageList = ArrayList<PageSaveData>()
    var projectData = ProjectData()
    var onPagesSelected: OneArgFunction? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CheckAllBinding =
        CheckAllBinding.inflate(inflater, container)

    override fun onViewReady() {
        val adapter = PageAdapter(pageList, projectData)
        adapter.pageCheckListener = PageCheckListener(this, adapter)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.checkAllBox.isChecked = pageList.all { it.isCheckBox }
        // Ticks every page unless all are ticked already, then clears them all.
        ProjectUtils.setClickAction(binding.checkAllBox) {
            binding.checkAllBox.isChecked = !pageList.all { it.isCheckBox }
            pageList.forEach { it.isCheckBox = binding.checkAllBox.isChecked }
            adapter.notifyDataSetChanged()
        }
        ProjectUtils.setClickAction(binding.confirmButton, PageSaveConfirmAction(this))
    }
}
