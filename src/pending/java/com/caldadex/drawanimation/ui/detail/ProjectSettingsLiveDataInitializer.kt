package com.caldadex.drawanimation.ui.detail

import androidx.lifecycle.MutableLiveData

internal object ProjectSettingsLiveDataInitializer : (() -> MutableLiveData<ProjectSettingsData>) {
    /**
     * Each call returns a new, empty MutableLiveData with no value set.
     */
    override fun invoke(): MutableLiveData<ProjectSettingsData> {
        return MutableLiveData()
    }
}
