/*
 * Moves the grid-page project and page operations off the main thread and exposes LiveData fields
 * for their results. Each public method returns at once when the context is null. Otherwise it
 * launches a coroutine in viewModelScope on the IO dispatcher and hands the work to a top-level
 * background function. The page methods also pass this ViewModel itself, so the background
 * function can reach its public LiveData fields.
 */
package com.caldadex.drawanimation.ui.grid_pages

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JalviRenViewModel : ViewModel() {

    /**
     * These LiveData fields are created on first access only. Being typed as Any, observers must
     * cast whatever value arrives.
     */
    val updateProjectState by lazy { MutableLiveData<Any>() }
    val pageListState by lazy { MutableLiveData<Any>() }
    val createPageState by lazy { MutableLiveData<Any>() }
    val insertPageState by lazy { MutableLiveData<Any>() }
    val copyPageState by lazy { MutableLiveData<Any>() }
    /**
     * Nullable, so observers must handle a null ProjectData.
     */
    val projectDetailLiveData by lazy { MutableLiveData<ProjectData?>() }
    val deletePageLiveData by lazy { MutableLiveData<PageData>() }

    fun updateProjectData(context: Context?, projectData: ProjectData) {
        // A null context makes the call a no-op: no coroutine starts.
        if (context == null) return
        // viewModelScope cancels this work when the ViewModel is cleared, and the IO dispatcher
        // keeps it off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            updateProjectDataInBackground(context, projectData)
        }
    }

    fun createNewPage(
        context: Context?,
        listPageData: ArrayList<PageData>,
        projectData: ProjectData
    ) {
        if (context == null) return
        viewModelScope.launch(Dispatchers.IO) {
            createNewPageInBackground(context, projectData, listPageData, this@JalviRenViewModel)
        }
    }

    fun insertNewPage(
        context: Context?,
        currentPageSelected: Int,
        listPageData: ArrayList<PageData>,
        projectData: ProjectData
    ) {
        if (context == null) return
        viewModelScope.launch(Dispatchers.IO) {
            insertNewPageInBackground(
                context,
                currentPageSelected,
                listPageData,
                projectData,
                this@JalviRenViewModel
            )
        }
    }

    fun copyPage(
        context: Context?,
        currentPageSelected: Int,
        pageDataCopy: PageData,
        listPageData: ArrayList<PageData>,
        projectData: ProjectData
    ) {
        if (context == null) return
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike insertNewPageInBackground, this call takes currentPageSelected before
            // context, so keep the argument order matched to its signature.
            copyPageInBackground(
                currentPageSelected,
                context,
                pageDataCopy,
                projectData,
                this@JalviRenViewModel,
                listPageData
            )
        }
    }
}
