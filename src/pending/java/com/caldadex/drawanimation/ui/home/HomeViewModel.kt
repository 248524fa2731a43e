package com.caldadex.drawanimation.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caldadex.drawanimation.model.ProjectData

class HomeViewModel : ViewModel() {

    /**
     * Each LiveData is created on first access; projectDetailLiveData is typed to allow null.
     */
    val listProjectLiveData by lazy { MutableLiveData<ArrayList<ProjectData>>() }
    val deleteProjectLiveData by lazy { MutableLiveData<ProjectData>() }
    val projectDetailLiveData by lazy { MutableLiveData<ProjectData?>() }
}
