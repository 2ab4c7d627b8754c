/*
 * Keeps every behaviour that the trackers record, in the order they were added.
 */
package vn.kalapa.behaviorsdk.components

import vn.kalapa.behaviorsdk.models.KLPBehaviorObject

object KLPBehavioralModule {
    private val behaviorList = mutableListOf<KLPBehaviorObject>()
    val behaviors: List<KLPBehaviorObject> get() = behaviorList

    fun addBehavior(behavior: KLPBehaviorObject) {
        behaviorList.add(behavior)
    }
}
