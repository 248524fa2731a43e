/*
 * Stores each first-source value in a ref shared with the second-source observer, then publishes
 * the latest pair to the mediator.
 */
package com.caldadex.drawanimation.utils

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

internal class CombineLatestFirstObserver(
    val firstRef:Ref.ObjectRef<Any?>,
    val secondRef:Ref.ObjectRef<Any?>,
    val liveData:MediatorLiveData<Pair<Any?, Any?>>
): (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        firstRef.element = value
        val currentSecondRef = secondRef.element
        // Nothing is emitted until the second ref is non-null, but a null first value still emits
        // Pair(null, second).
        if (currentSecondRef != null) {
            liveData.value = Pair(value, currentSecondRef)
        }
        return Unit
    }
}
