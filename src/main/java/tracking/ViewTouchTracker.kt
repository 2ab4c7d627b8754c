/*
 * Turns touches on a view into click or pointer behaviour events, using a touch listener that
 * keeps state across one gesture. A DOWN resets the start time and the drag origin, the first MOVE
 * after it fixes the origin, and the UP measures from that origin to the lift point. Under 20 px
 * the gesture counts as a tap: the view's click is performed and a click is recorded. Otherwise a
 * pointer event is recorded with duration, distance and both points. Subclasses override
 * attachListener to track other widgets, and Flutter views carry a flag so the click this listener
 * triggers is not swallowed on the next DOWN.
 */
package tracking

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import kotlin.math.pow
import kotlin.math.sqrt
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPosition
import vn.kalapa.behaviorsdk.utils.Helpers

open class ViewTouchTracker(
    private val view: View, private val path: String
) : Tracker {

    /**
     * Reset on each DOWN and used only for the duration of a pointer event.
     */
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Stays null for a tap with no MOVE, which makes the UP distance 0 and so always a click.
     */
    private var downPosition: KLPBehaviorPosition? = null
    /**
     * Pixel distance below which an UP counts as a tap: a first MOVE at (10,10) and an UP at
     * (22,26) give dx 12, dy 16, distance 20, so this is a pointer event, not a click.
     */
    private val threshold = 20
    /**
     * Set just before performClick on a Flutter view, and cleared by the next DOWN on that view.
     */
    private var flutterPerformClick = false

    @SuppressLint("ClickableViewAccessibility")
    override fun attachListener() {
        // ViewGroups with more than one child are not tracked
        if (view !is ViewGroup || view.childCount == 1) {
            // A ViewGroup with no children also fails the check above, so it gets no listener
            // either.
            view.setOnTouchListener { _, event ->
                val position = KLPBehaviorPosition(event.x.toInt(), event.y.toInt())
                val viewName = view.javaClass.simpleName
                val viewId = view.id
                val hasChildView = view is ViewGroup
                val leavesDown = view is SurfaceView || hasChildView && view.childCount == 1
                // Matching is on the raw action, so multi-touch pointer downs and ups carry index
                // bits and fall into the else branch.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Helpers.printLog("on MotionEvent.ACTION_DOWN id $viewName $viewId - flutterPerformClick $flutterPerformClick - ${view.javaClass.simpleName} - is ViewGroup: $hasChildView")

                        // Clearing downPosition here keeps a leftover origin from a cancelled
                        // gesture out of this one.
                        startTime = System.currentTimeMillis()
                        downPosition = null
                        // Flutter views are detected only by their class name.
                        if (viewName.contains("Flutter")) {
                            // false once after our own performClick, true otherwise
                            return@setOnTouchListener !flutterPerformClick.also {
                                if (flutterPerformClick) {
                                    flutterPerformClick = false
                                }
                            }
                        }
                        // SurfaceViews and single-child ViewGroups leave DOWN unconsumed so their
                        // own handling still gets it; every other view consumes it.
                        if (leavesDown) return@setOnTouchListener false
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_UP -> {
                        Helpers.printLog("on MotionEvent.ACTION_UP View $viewName $viewId${if (hasChildView) " and has ${view.childCount}" else ""}")
                        // Euclidean distance from the first MOVE point to the UP point, truncated
                        // to an Int.
                        val distance: Int =
                            if (downPosition != null) sqrt(
                                (position.x - downPosition!!.x).toFloat().pow(2) +
                                    (position.y - downPosition!!.y).toFloat().pow(2)
                            ).toInt() else 0

                        if (distance < threshold) {
                            if (viewName.contains("Flutter")) {
                                // Set before performClick so the next DOWN on this Flutter view
                                // returns false.
                                flutterPerformClick = true
                            }
                            // Invokes the view's click listener directly, because DOWN was
                            // consumed for most views. SurfaceViews and single-child ViewGroups
                            // got DOWN themselves, so their own handling clicks on UP.
                            if (viewName.contains("Flutter") || !leavesDown) view.performClick()

                            val behavior = KLPBehaviorObject.KLPBehaviorClick(path, position)
                            KLPBehavioralModule.addBehavior(behavior)
                        } else if (downPosition != null) {
                            // Duration runs from the last DOWN that reset startTime, or from
                            // construction if none did.
                            val timeTaken = System.currentTimeMillis() - startTime
                            val behavior = KLPBehaviorObject.KLPBehaviorPointer(
                                path, timeTaken, distance, arrayOf(
                                    downPosition!!, position
                                )
                            )
                            KLPBehavioralModule.addBehavior(behavior)
                        }
                        // Cleared so the next gesture cannot reuse this origin.
                        downPosition = null
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Only the first MOVE sets the origin: moves at (5,5), then (30,5), then
                        // an UP at (60,5) give a distance of 55, not 30.
                        if (downPosition == null) downPosition = position
                    }
                    else -> {
                        // CANCEL also ends up here and is only logged, so downPosition stays set
                        // until the next DOWN or UP.
                        Helpers.printLog("on MotionEvent.${getMotionEventAction(event.action)} View $viewName $viewId${if (hasChildView) " and has ${view.childCount}" else ""}")
                    }
                }
                // MOVE, UP and all other actions are left unconsumed.
                return@setOnTouchListener false
            }
        }
    }

    /**
     * Builds a label for log output; action values with no branch here come out as UNKNOWN_ACTION.
     */
    private fun getMotionEventAction(action: Int): String = when (action) {
        MotionEvent.ACTION_MASK -> "MASK"
        MotionEvent.ACTION_POINTER_ID_MASK -> "POINTER_ID_MASK"
        MotionEvent.ACTION_POINTER_2_DOWN -> "POINTER_2_DOWN"
        MotionEvent.ACTION_POINTER_2_UP -> "POINTER_2_UP"
        MotionEvent.ACTION_POINTER_3_DOWN -> "POINTER_3_DOWN"
        MotionEvent.ACTION_POINTER_3_UP -> "POINTER_3_UP"
        MotionEvent.ACTION_DOWN -> "DOWN"
        MotionEvent.ACTION_UP -> "UP"
        MotionEvent.ACTION_MOVE -> "MOVE"
        MotionEvent.ACTION_CANCEL -> "CANCEL"
        MotionEvent.ACTION_OUTSIDE -> "OUTSIDE"
        MotionEvent.ACTION_POINTER_1_DOWN -> "POINTER_1_DOWN"
        MotionEvent.ACTION_POINTER_1_UP -> "POINTER_1_UP"
        MotionEvent.ACTION_HOVER_MOVE -> "HOVER_MOVE"
        MotionEvent.ACTION_POINTER_ID_SHIFT -> "POINTER_ID_SHIFT"
        MotionEvent.ACTION_HOVER_ENTER -> "HOVER_ENTER"
        MotionEvent.ACTION_HOVER_EXIT -> "HOVER_EXIT"
        MotionEvent.ACTION_BUTTON_PRESS -> "BUTTON_PRESS"
        MotionEvent.ACTION_BUTTON_RELEASE -> "BUTTON_RELEASE"
        else -> "UNKNOWN_ACTION"
    }

}
