/*
 * Each invoke returns a new MutableLiveData without a value, so observers get nothing until one is
 * set.
 */
package com.caldadex.drawanimation.ui.detail

import androidx.lifecycle.MutableLiveData
import com.caldadex.drawanimation.model.ProjectSettingsData

internal object ProjectSettingsLiveDataInitializer : (() -> MutableLiveData<ProjectSettingsData>) {
    override fun invoke(): MutableLiveData<ProjectSettingsData> {
        return MutableLiveData()
    }
}
