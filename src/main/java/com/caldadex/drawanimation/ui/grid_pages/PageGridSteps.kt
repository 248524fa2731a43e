/*
 * Runs the page grid's project and page writes off the main thread and hands each new page back
 * through the view model. postValue may be called from any thread, and if several values are
 * posted before the main thread runs, observers see only the last.
 */
package com.caldadex.drawanimation.ui.grid_pages

import android.content.Context
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.detail.copyPage
import com.caldadex.drawanimation.ui.detail.insertNewPage

// The page grid's background steps: the editor's stores (insertNewPage, copyPage) on the grid's own
// pages, each result posted to the grid's LiveData.

internal fun updateProjectDataInBackground(context: Context, projectData: ProjectData) =
    DrawAnimationDatabase.getInstance(context).projectDao().insert(projectData.toProjectEntity())

/**
 * Passing the list size as the index places the page after the last one, so the post carries only
 * the page and no index.
 */
internal fun createNewPageInBackground(context: Context, projectData: ProjectData, listPageData: ArrayList<PageData>, viewModel: JalviRenViewModel) =
    viewModel.createPageState.postValue(insertNewPage(context, projectData, listPageData, listPageData.size))

internal fun insertNewPageInBackground(context: Context, index: Int, listPageData: ArrayList<PageData>, projectData: ProjectData, viewModel: JalviRenViewModel) =
    viewModel.insertPageState.postValue(Pair(insertNewPage(context, projectData, listPageData, index), index))

/**
 * copyPage raises indexPage on the listed pages from index on but leaves the list itself
 * unchanged; the posted index tells the observer where to put the copy.
 */
internal fun copyPageInBackground(index: Int, context: Context, pageDataCopy: PageData, projectData: ProjectData, viewModel: JalviRenViewModel, listPageData: ArrayList<PageData>) =
    viewModel.copyPageState.postValue(Pair(copyPage(context, projectData, listPageData, index, pageDataCopy), index))
