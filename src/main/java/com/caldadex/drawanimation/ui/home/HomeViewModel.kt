package com.caldadex.drawanimation.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.caldadex.drawanimation.model.ProjectData

class HomeViewModel : ViewModel() {

    /**
     * Each LiveData is created on first access; projectDetailLiveData is typed to allow null.
     */
    val listProjectLiveData by lazy { MutableLiveData<ArrayList<ProjectData>>() }
    val deleteProjectLiveData by lazy { MutableLiveData<ProjectData>() }
    val projectDetailLiveData by lazy { MutableLiveData<ProjectData?>() }

    /** The projects with their current page, posted to listProjectLiveData. */
    fun getListProject(context: Context) {
        viewModelScope.launch(Dispatchers.IO) { HomeViewModelGetListProject(context, this@HomeViewModel)() }
    }

    /** Deletes the project with its pages, layer rows and files; posted to deleteProjectLiveData. */
    fun deleteProject(context: Context?, project: ProjectData) {
        context ?: return
        viewModelScope.launch(Dispatchers.IO) { HomeViewModelDeleteProject(context, project, this@HomeViewModel)() }
    }

    /** Copies the project under a name not yet taken; the copy is posted to projectDetailLiveData. */
    fun copyProject(context: Context, projectId: String) {
        viewModelScope.launch(Dispatchers.IO) { HomeViewModelCopyProject(context, projectId, this@HomeViewModel)() }
    }

    /** Reloads one project, posted to projectDetailLiveData. */
    fun getProjectDetail(context: Context, projectId: String) {
        viewModelScope.launch(Dispatchers.IO) { HomeViewModelGetProjectDetail(context, projectId, this@HomeViewModel)() }
    }
}
