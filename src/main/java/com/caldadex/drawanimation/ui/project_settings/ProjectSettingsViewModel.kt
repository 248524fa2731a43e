/*
 * Loads one project by id and saves edits to it, running each database call on the IO dispatcher
 * and reporting results through LiveData that observers receive on the main thread.
 */
package com.caldadex.drawanimation.ui.project_settings

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.caldadex.drawanimation.mapper.toProjectData

class ProjectSettingsViewModel : ViewModel() {
    val projectDetailLiveData: MutableLiveData<ProjectData?> by lazy {
        MutableLiveData<ProjectData?>()
    }
    val updateProjectLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    fun getProjectDetail(context: Context, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val projectDetailData = DrawAnimationDatabase.getInstance(context).projectDao().getProjectById(id)
            // postValue is needed because this runs off the main thread; an unknown id posts null
            // rather than nothing.
            projectDetailLiveData.postValue(projectDetailData?.toProjectData())
        }
    }

    fun updateProjectData(context: Context, updateProjectData: ProjectData) {
        viewModelScope.launch(Dispatchers.IO) {
            DrawAnimationDatabase.getInstance(context).projectDao().updateProject(updateProjectData.toProjectEntity())
            // Unit is posted only after updateProject returns, so observers know the write is
            // done; if it throws, nothing is posted.
            updateProjectLiveData.postValue(Unit)
        }
    }
}
