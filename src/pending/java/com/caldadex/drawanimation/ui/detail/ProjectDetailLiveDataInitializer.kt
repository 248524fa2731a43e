/*
 * Supplies a new, valueless MutableLiveData for project detail data each time it is invoked.
 */
package com.caldadex.drawanimation.ui.detail

import androidx.lifecycle.MutableLiveData

internal object ProjectDetailLiveDataInitializer : (() -> MutableLiveData<ProjectDetailData>) {
    override fun invoke(): MutableLiveData<ProjectDetailData> {
        return MutableLiveData()
    }
}
