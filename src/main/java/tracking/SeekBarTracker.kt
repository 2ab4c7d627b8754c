/*
 * Records each press-and-release on a SeekBar as a pointer event carrying the gesture's duration,
 * horizontal travel and start and end points. The state lives in local variables that the touch
 * listener captures, so each call to attachListener starts a new, separate set.
 */
package tracking

import android.view.MotionEvent
import android.widget.SeekBar
import kotlin.math.abs
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPosition

class SeekBarTracker(
    private val v: SeekBar,
    private val path: String
) : ViewTouchTracker(v, path) {

    override fun attachListener() {
        var startTime = System.currentTimeMillis()
        // These lateinit locals must be set by a DOWN before an UP reads them; an UP with no prior
        // DOWN throws when fromPosition is read.
        lateinit var fromPosition: KLPBehaviorPosition
        lateinit var toPosition: KLPBehaviorPosition

        v.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startTime = System.currentTimeMillis()
                    fromPosition =
                        KLPBehaviorObject.KLPBehaviorPosition(event.x.toInt(), event.y.toInt())
                }

                MotionEvent.ACTION_UP -> {
                    toPosition =
                        KLPBehaviorObject.KLPBehaviorPosition(event.x.toInt(), event.y.toInt())
                    val behavior = KLPBehaviorObject.KLPBehaviorPointer(
                        path,
                        System.currentTimeMillis() - startTime,
                        abs(toPosition.x - fromPosition.x),
                        arrayOf(fromPosition, toPosition)
                    )

                    KLPBehavioralModule.addBehavior(behavior)
                }
            }
            // Returning false leaves the event to the SeekBar, so the thumb still moves.
            false
        }
    }
}
