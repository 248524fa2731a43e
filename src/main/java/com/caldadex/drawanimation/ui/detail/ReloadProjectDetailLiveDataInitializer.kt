/*
 * Each invoke returns a new unset MutableLiveData; its nullable type lets a failed project lookup
 * be posted.
 */
package com.caldadex.drawanimation.ui.detail

import androidx.lifecycle.MutableLiveData
import com.caldadex.drawanimation.model.ProjectData

internal object ReloadProjectDetailLiveDataInitializer : (() -> MutableLiveData<ProjectData?>) {
    override fun invoke(): MutableLiveData<ProjectData?> {
        return MutableLiveData()
    }
}
