package com.caldadex.drawanimation.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

/**
 * Pairs the latest values of two sources; emits once both have a non-null value, then on every
 * change of either.
 */
@Suppress("UNCHECKED_CAST")
fun <A, B> combineLiveData(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> {
    val liveData = MediatorLiveData<Pair<Any?, Any?>>()
    val firstRef = Ref.ObjectRef<Any?>()
    val secondRef = Ref.ObjectRef<Any?>()
    val onFirst = CombineLatestFirstObserver(firstRef, secondRef, liveData)
    val onSecond = CombineLatestSecondObserver(secondRef, firstRef, liveData)
    liveData.addSource(first) { onFirst(it) }
    liveData.addSource(second) { onSecond(it) }
    return liveData as LiveData<Pair<A, B>>
}

fun <A, B> LiveData<A>.combine(other: LiveData<B>): LiveData<Pair<A, B>> = combineLiveData(this, other)
