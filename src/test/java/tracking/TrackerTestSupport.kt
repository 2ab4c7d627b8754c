/*
 * What the tracker tests share: a touch sent through the view as the system sends it, and the
 * behaviours that a block of work adds to KLPBehavioralModule.
 */
package tracking

import android.view.MotionEvent
import android.view.View
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject

fun touch(view: View, action: Int, x: Float, y: Float): Boolean =
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

fun recorded(block: () -> Unit): List<KLPBehaviorObject> {
    val before = KLPBehavioralModule.behaviors.size
    block()
    return KLPBehavioralModule.behaviors.drop(before)
}
