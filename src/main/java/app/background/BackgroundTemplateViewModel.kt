package app.background

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caldadex.drawanimation.model.BackgroundTemplateData

/** Holds the template list of BackgroundTemplateDialog, with the unlocked ones marked free. */
class BackgroundTemplateViewModel : ViewModel() {
    val backgroundList = MutableLiveData<List<BackgroundTemplateData>>()
}
