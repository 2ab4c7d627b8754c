/*
 * The behaviour events that the trackers record, each keeping the values it is built with.
 * Positions are in pixels.
 */
package vn.kalapa.behaviorsdk.models

sealed class KLPBehaviorObject {

    data class KLPBehaviorPosition(val x: Int, val y: Int)

    class KLPBehaviorClick(
        val path: String,
        val position: KLPBehaviorPosition
    ) : KLPBehaviorObject()

    class KLPBehaviorKeyboard(
        val path: String,
        val key: String,
        val position: KLPBehaviorPosition
    ) : KLPBehaviorObject()

    class KLPBehaviorAutofill(
        val path: String,
        val text: String,
        val position: KLPBehaviorPosition
    ) : KLPBehaviorObject()

    class KLPBehaviorPointer(
        val path: String,
        val duration: Long,
        val distance: Int,
        val positions: Array<KLPBehaviorPosition>
    ) : KLPBehaviorObject()
}
