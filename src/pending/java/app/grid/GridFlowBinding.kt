package app.grid

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

/**
 * Acts as both a view binding and a flow: upstream must be a ConstraintLayout for getRoot and a
 * Flow for collect.
 */
class GridFlowBinding(var upstream: Any?, var errorHandler: Any?) :
    ViewBinding, Flow<Any?> {

    constructor() : this(null, null)

    // Emits the upstream values into the collector; an exception thrown upstream is passed to the error handler.
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (upstream as Flow<Any?>)
            .catch { e -> (errorHandler as suspend (FlowCollector<Any?>, Throwable) -> Unit)(this, e) }
            .collect(collector)
    }

    /**
     * Throws ClassCastException unless upstream is a ConstraintLayout.
     */
    override fun getRoot(): View {
        return upstream as ConstraintLayout
    }
}
