/*
 * Stores each second-source value in the shared ref, then publishes the latest pair to the
 * mediator.
 */
package com.caldadex.drawanimation.utils

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

internal class CombineLatestSecondObserver(
    val secondRef:Ref.ObjectRef<Any?>,
    val firstRef:Ref.ObjectRef<Any?>,
    val liveData:MediatorLiveData<Pair<Any?, Any?>>,
): (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        secondRef.element = value
        val currentFirstRef = firstRef.element
        // Emission waits for a non-null first value, and the pair stays ordered first-then-second
        // whichever source fired.
        if (currentFirstRef != null) {
            liveData.value = Pair(currentFirstRef, value)
        }
        return Unit
    }
}
