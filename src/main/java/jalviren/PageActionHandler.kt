/*
 * Runs one fragment callback, chosen by the opcode fixed at construction, and casts the single
 * argument to whatever that branch expects. Opcodes 0 to 6 handle: selecting a page, marking the
 * interstitial ready, an ad-visibility result, loading project data into the grid, appending a
 * page, inserting a page and copying a page. Any other opcode deletes a page. The page branches
 * edit the fragment's shared pageDataList and projectData, save projectData through
 * pagesViewModel, then notify pageListAdapter through null-safe calls. Opcode 3 builds that
 * adapter.
 */
package jalviren

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.detail.callbacks.PagePopup
import com.google.android.gms.ads.AdRequest
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.grid_pages.JalviRenFragment
import java.util.Random

/**
 * Instances are handed out as plain function values. For example, PageActionHandler(fragment, 0)
 * becomes the adapter's page-select listener and PageActionHandler(fragment, 1) becomes the
 * interstitial-load callback.
 */
class PageActionHandler(
    val fragment: JalviRenFragment,
    val opcode : Int
) : (Any?) -> Any? {

    override fun invoke(arg1: Any?): Any? {
        return when(opcode) {
            0 -> {
                // The argument must be an Int position here; any other type throws
                // ClassCastException.
                val index = arg1 as Int
                // Opcode 0 makes the tapped page current, persists it, notifies onPageSelected and
                // closes the fragment.
                fragment.projectData.indexPage = index
                // The chosen index is saved before onPageSelected runs and before the fragment is
                // dismissed.
                fragment.pagesViewModel.updateProjectData(fragment.context, fragment.projectData)

                fragment.onPageSelected?.invoke(index)

                val isDismiss = true
                if (!isDismiss){
                    val isShow = Random().nextInt(2)
                    if (isShow == 0) {
                        fragment.showInterstitialAd(false)
                    }
                }
                fragment.dismiss()
                Unit
            }
            1 -> {
                val isSuccess = arg1 as Boolean
                // Sets ready whatever the Boolean says, so a later opcode 2 result may request
                // another interstitial.
                fragment.ready = true
                Unit
            }
            2 -> {
                val result = arg1 as Pair<*, *>
                val costumeResult = result.first as Boolean
                // Both pair elements are Boolean flags, and ads are hidden if either is true.
                // Because of ||, second is cast only when first is false. Example: (false, true)
                // gives hidden = true, so no banner or interstitial is requested.
                val hidden = costumeResult || result.second as Boolean
                fragment.adsPending = hidden
                if (!hidden){
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    fragment.binding.adView.loadAd(adRequest)

                    // ready keeps interstitial loads from overlapping. It is cleared here and set
                    // again only by the opcode 1 handler passed as the load callback.
                    if (fragment.ready) {
                        fragment.ready = false
                        fragment.loadInterstitialAd(PageActionHandler(fragment, 1))
                    }

                }
                // The ad container stays hidden in every case
                fragment.binding.adContainer.isGone = true
                Unit
            }
            3 -> {
                val result = arg1 as ProjectData?
                fragment.binding.loadingView.isVisible = false
                // The loading indicator is hidden above even when result is null, in which case
                // the grid is left unchanged.
                result?.let { projectData ->
                    fragment.projectData = projectData
                    val indexPage = projectData.indexPage
                    // Each page is rebuilt as a copy with isShown false, and only the copy at
                    // indexPage is selected. With three pages and indexPage 1, only the second
                    // copy is selected.
                    val listPages = fragment.projectData.listPage
                        .mapIndexed { i, page ->
                            page.copy(isShown = false, isSelected = i == indexPage)
                        }.toMutableList()
                    // The existing list is cleared and refilled rather than replaced, so the
                    // adapter below holds the fragment's own list and later branches that mutate
                    // pageDataList change what it shows.
                    val pageDataList = fragment.pageDataList
                    pageDataList.clear()
                    pageDataList.addAll(listPages)
                    val pages = fragment.pageDataList
                    PageAdapter(pages, fragment.projectData.backgroundColor, fragment.projectData.backgroundImage, PagePopup(fragment, 1)).let {
                        fragment.pageListAdapter = it
                        // Taps on a page come back into this class as opcode 0.
                        it.pageSelectListener = PageActionHandler(fragment, 0)
                    }
                    // Tablets, detected through the isTablet boolean resource, get 3 columns (2 *
                    // 1 + 1); other devices get 2.
                    val columnNumber = if (fragment.resources.getBoolean(R.bool.isTablet)) 2 * 1 + 1 else 2
                    val layoutManager = GridLayoutManager(fragment.requireContext(), columnNumber, GridLayoutManager.VERTICAL, false)
                    fragment.binding.recyclerView.apply {
                        adapter = fragment.pageListAdapter
                        setLayoutManager(layoutManager)
                        scrollToPosition(indexPage)
                    }
                }
                Unit
            }
            4 -> {
                val pageData = arg1 as PageData
                // The previously selected page, if any, is cleared first so that only the appended
                // page ends up selected.
                val lastSelectIndex = fragment.pageDataList.indexOfFirst { it.isSelected }
                fragment.pageDataList.let {
                    if (lastSelectIndex >= 0) {
                        it[lastSelectIndex].isSelected = false
                        fragment.pageListAdapter?.notifyItemChanged(lastSelectIndex)
                    }
                    pageData.isSelected = true
                    it.add(pageData)
                    // The appended page becomes current. With 4 pages before the add, size is 5
                    // and indexPage becomes 4.
                    fragment.projectData.indexPage = it.size - 1
                    fragment.pagesViewModel.updateProjectData(fragment.context, fragment.projectData)
                    fragment.pageListAdapter?.notifyItemInserted(fragment.projectData.indexPage)
                    fragment.onPageAdded?.invoke(pageData)
                    fragment.binding.recyclerView.scrollToPosition(fragment.projectData.indexPage)
                    // A full rebind follows the targeted notifications, which also refreshes the
                    // page numbers that onBindViewHolder derives from position.
                    fragment.pageListAdapter?.notifyDataSetChanged()
                }
                Unit
            }
            5 -> {
                val result = arg1 as Pair<*, *>
                val pageData = result.first as PageData
                // The position may arrive as any Number and is truncated by toInt. It must lie in
                // 0..size, or add throws IndexOutOfBoundsException.
                val position = (result.second as Number).toInt()
                fragment.pageDataList.add(position, pageData)
                fragment.pageListAdapter?.notifyItemInserted(position)
                val currentPageIndex = fragment.projectData.indexPage
                val pages = fragment.pageDataList
                // Inserting at or before the current page pushes that page down one place, so
                // indexPage is bumped and the selection is re-marked there. Example: current 2,
                // insert at 1 gives indexPage 3.
                if (position <= currentPageIndex) {
                    fragment.projectData.indexPage += 1
                    fragment.pagesViewModel.updateProjectData(fragment.context, fragment.projectData)
                    val selectIndex = pages.indexOfFirst { it.isSelected }
                    if (selectIndex >= 0) {
                        pages[selectIndex].isSelected = false
                        fragment.pageListAdapter?.notifyItemChanged(selectIndex)
                    }
                    pages[fragment.projectData.indexPage].isSelected = true
                    fragment.pageListAdapter?.notifyItemChanged(fragment.projectData.indexPage)
                }
                // Pages after the insertion point change their displayed number. With 6 pages
                // after inserting at 2, positions 3 to 5 are rebound (count 6 - 2 - 1 = 3).
                if (position < pages.size - 1) {
                    fragment.pageListAdapter?.notifyItemRangeChanged(position + 1, pages.size - position - 1)
                }
                fragment.onPageInserted?.invoke(pageData, position)
                fragment.pageListAdapter?.notifyDataSetChanged()
                Unit
            }
            6 -> {
                val result = arg1 as Pair<*, *>
                val pageData = result.first as PageData
                val position = (result.second as Number).toInt()
                // Same steps as opcode 5, but the result is reported to onPageCopied instead of
                // onPageInserted.
                fragment.pageDataList.add(position, pageData)
                fragment.pageListAdapter?.notifyItemInserted(position)
                val currentPageIndex = fragment.projectData.indexPage
                val pages = fragment.pageDataList
                if (position <= currentPageIndex) {
                    fragment.projectData.indexPage += 1
                    fragment.pagesViewModel.updateProjectData(fragment.context, fragment.projectData)
                    val selectIndex = pages.indexOfFirst { it.isSelected }
                    if (selectIndex >= 0) {
                        pages[selectIndex].isSelected = false
                        fragment.pageListAdapter?.notifyItemChanged(selectIndex)
                    }
                    pages[fragment.projectData.indexPage].isSelected = true
                    fragment.pageListAdapter?.notifyItemChanged(fragment.projectData.indexPage)
                }
                if (position < pages.size - 1) {
                    fragment.pageListAdapter?.notifyItemRangeChanged(position + 1, pages.size - position - 1)
                }
                fragment.onPageCopied?.invoke(pageData, position)
                fragment.pageListAdapter?.notifyDataSetChanged()
                Unit
            }
            else -> {
                val pageData = arg1 as PageData
                // The page is matched by id, not by position. If no page matches, nothing is
                // removed and only onPageDeleted is called.
                val index = fragment.pageDataList.indexOfFirst { it.id == pageData.id }
                // A negative index means no page had that id.
                if (index >= 0) {
                    fragment.pageDataList.removeAt(index)
                    fragment.pageListAdapter?.notifyItemRemoved(index)
                    fragment.pageDataList.let {
                        if (it.isNotEmpty()) {
                            // Rows from the removed index onward move up and are renumbered. If
                            // the last row was removed, index equals size and there is nothing to
                            // rebind.
                            if (index < it.size) {
                                fragment.pageListAdapter?.notifyItemRangeChanged(index, it.size - index)
                            }
                            when {
                                (index > it.size - 1) && (index == fragment.projectData.indexPage) ->
                                    fragment.projectData.indexPage = it.size - 1
                                (index < fragment.projectData.indexPage) -> fragment.projectData.indexPage -= 1
                                else -> {

                                }
                            }
                            // The when before this line moves indexPage as follows. Deleting the
                            // current page when it was last moves indexPage to the new last page
                            // (5 pages, current 4, delete 4 gives 3). Deleting an earlier page
                            // shifts indexPage down by one. Any other deletion leaves it
                            // unchanged.
                            fragment.pagesViewModel.updateProjectData(
                                fragment.context,
                                fragment.projectData
                            )
                            val selectIndex = it.indexOfFirst { page -> page.isSelected }
                            if (selectIndex >= 0) {
                                it[selectIndex].isSelected = false
                                fragment.pageListAdapter?.notifyItemChanged(selectIndex)
                            }
                            // If indexPage was valid before the delete, the adjustment above keeps
                            // it inside the shortened list, so this lookup stays in bounds.
                            it[fragment.projectData.indexPage].isSelected = true
                            fragment.pageListAdapter?.notifyItemChanged(fragment.projectData.indexPage)
                            fragment.pageListAdapter?.notifyDataSetChanged()
                        } else {
                            // Deleting the only page leaves the list empty. The empty list and
                            // project data are passed to createNewPage, and indexPage is not
                            // touched here.
                            fragment.pagesViewModel.createNewPage(fragment.context, it, fragment.projectData)
                        }
                    }
                }
                fragment.onPageDeleted?.invoke(pageData)
                Unit
            }
        }

    }

}
