/*
 * Replaces the inherited touch handling on a button with a listener that, on every finger lift,
 * first calls ButtonHelper.onButtonReleased and then records a click at the button's own x/y
 * within its parent, not at the touch point.
 */
package tracking

import android.view.MotionEvent
import android.widget.Button
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject
import vn.kalapa.behaviorsdk.utils.ButtonHelper

class ButtonTouchTracker(
    private val v: Button,
    private val path: String
) : ViewTouchTracker(v, path) {

    override fun attachListener() {
        v.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                ButtonHelper.onButtonReleased(v)
                val behavior = KLPBehaviorObject.KLPBehaviorClick(
                    path,
                    KLPBehaviorObject.KLPBehaviorPosition(view.x.toInt(), view.y.toInt())
                )
                KLPBehavioralModule.addBehavior(behavior)
            }
            // Returning false leaves the event unconsumed, so the button's normal press and click
            // handling still runs.
            false
        }
    }
}
