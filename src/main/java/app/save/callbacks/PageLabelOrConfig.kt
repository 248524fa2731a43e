/*
 * Turns one argument into a result chosen by the constructor code: mode 0 labels a PageSaveData,
 * any other mode sets a remote config fetch interval on a builder and returns Unit.
 */
package app.save.callbacks

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.caldadex.drawanimation.model.PageSaveData

class PageLabelOrConfig(val gridEnabled: Int) : Function1<Any?, Any> {

    override fun invoke(obj: Any?): Any {

        when (gridEnabled) {
            0 -> {
                val pageSaveData = obj as PageSaveData
                // Labels are 1-based, so indexPage 0 gives "1".
                return (pageSaveData.indexPage + 1).toString()
            }

            1 -> {
                val builder = obj as FirebaseRemoteConfigSettings.Builder
                builder.setMinimumFetchIntervalInSeconds(1L)
                return Unit
            }

            else -> {
                val builder2 = obj as FirebaseRemoteConfigSettings.Builder
                // Every code other than 0 and 1 uses 3600 seconds.
                builder2.setMinimumFetchIntervalInSeconds(3600L)
                return Unit
            }
        }
    }
}
