package com.caldadex.drawanimation.ui.preview_animation

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caldadex.drawanimation.model.ProjectData

/**
 * ViewModel for the animation preview.
 *
 * - [resultLiveData]   : The loaded project's data.
 * - [saveListBitmapSuccess] : One composited [Bitmap] per page that could be rendered.
 */
class PreviewAnimationViewModel : ViewModel() {

    val resultLiveData: MutableLiveData<ProjectData> by lazy { MutableLiveData<ProjectData>() }
    /**
     * Skipped pages leave no entry, so list indices can differ from page indices.
     */
    val saveListBitmapSuccess: MutableLiveData<List<Bitmap>> by lazy { MutableLiveData<List<Bitmap>>() }
}
