/*
 * Checks ViewTouchTracker on several kinds of view. A tap calls the click listener and records a
 * click at the touch point. A drag records a pointer measured from its first MOVE. A group with
 * two children records nothing. A single-child group and a SurfaceView leave DOWN unconsumed but
 * still click once. FlutterTestView is expected to behave differently from a plain View.
 */
package tracking

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorClick
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPointer
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPosition

/**
 * Adds nothing to View, so the different results in the last two tests rest on this class alone.
 */
class FlutterTestView(context: Context) : View(context)

@RunWith(RobolectricTestRunner::class)
class ViewTouchTrackerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun tapPerformsClickAndRecordsClickAtTouchPoint() {
        val view = View(context)
        var clicks = 0
        view.setOnClickListener { clicks++ }
        ViewTouchTracker(view, "screen/view").attachListener()

        val behaviors = recorded {
            // A plain tracked View must take the DOWN, which dispatchTouchEvent reports by
            // returning true.
            assertTrue(touch(view, MotionEvent.ACTION_DOWN, 5f, 6f))
            touch(view, MotionEvent.ACTION_UP, 5f, 6f)
        }

        assertEquals(1, clicks)
        val click = behaviors.single() as KLPBehaviorClick
        assertEquals("screen/view", click.path)
        // Unlike a button, whose position is recorded, here the touch point (5, 6) is recorded.
        assertEquals(KLPBehaviorPosition(5, 6), click.position)
    }

    @Test
    fun dragOfTwentyPixelsFromFirstMoveRecordsPointer() {
        val view = View(context)
        ViewTouchTracker(view, "screen/view").attachListener()

        val behaviors = recorded {
            touch(view, MotionEvent.ACTION_DOWN, 0f, 0f)
            // The origin is this first MOVE at (10, 10), not the DOWN at (0, 0).
            touch(view, MotionEvent.ACTION_MOVE, 10f, 10f)
            // A later MOVE does not move the origin.
            touch(view, MotionEvent.ACTION_MOVE, 20f, 25f)
            touch(view, MotionEvent.ACTION_UP, 22f, 26f)
        }

        val pointer = behaviors.single() as KLPBehaviorPointer
        assertEquals("screen/view", pointer.path)
        // From (10, 10) to (22, 26) is 12 across and 16 down, and √(144 + 256) = 20. Measured from
        // the DOWN, it would be about 34.
        assertEquals(20, pointer.distance)
        assertArrayEquals(
            arrayOf(KLPBehaviorPosition(10, 10), KLPBehaviorPosition(22, 26)),
            pointer.positions
        )
    }

    @Test
    fun viewGroupWithTwoChildrenIsNotTracked() {
        val group = FrameLayout(context)
        group.addView(View(context))
        group.addView(View(context))
        ViewTouchTracker(group, "screen/group").attachListener()

        val behaviors = recorded {
            touch(group, MotionEvent.ACTION_DOWN, 5f, 5f)
            touch(group, MotionEvent.ACTION_UP, 5f, 5f)
        }

        // With two children, neither the tap nor anything else adds a behaviour.
        assertTrue(behaviors.isEmpty())
    }

    @Test
    fun singleChildViewGroupAndSurfaceViewLeaveDownUnconsumed() {
        val group = FrameLayout(context)
        group.addView(View(context))
        val surface = SurfaceView(context)
        ViewTouchTracker(group, "screen/group").attachListener()
        ViewTouchTracker(surface, "screen/surface").attachListener()

        // A false return means that neither view took the DOWN.
        assertFalse(touch(group, MotionEvent.ACTION_DOWN, 5f, 5f))
        assertFalse(touch(surface, MotionEvent.ACTION_DOWN, 5f, 5f))
    }

    @Test
    fun tapOnClickableSingleChildGroupAndSurfaceViewClicksOnce() {
        // The views are put in an activity's window so that their clicks are posted, and then run
        // when the looper is idled.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val group = FrameLayout(activity)
        group.addView(View(activity))
        val surface = SurfaceView(activity)
        root.addView(group)
        root.addView(surface)
        activity.setContentView(root)
        var clicks = 0
        for (view in listOf(group, surface)) {
            view.setOnClickListener { clicks++ }
            ViewTouchTracker(view, "screen/view").attachListener()
            touch(view, MotionEvent.ACTION_DOWN, 5f, 5f)
            touch(view, MotionEvent.ACTION_UP, 5f, 5f)
        }
        shadowOf(Looper.getMainLooper()).idle()

        // Each of the two views clicks once, even though neither took the DOWN.
        assertEquals(2, clicks)
    }

    @Test
    fun flutterViewLetsOneDownThroughAfterItsTap() {
        val view = FlutterTestView(context)
        ViewTouchTracker(view, "screen/flutter").attachListener()

        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 5f, 5f))
        touch(view, MotionEvent.ACTION_UP, 5f, 5f)

        // After its tap, the next DOWN is let through untaken, returning false. The DOWN after
        // that is taken again.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 5f, 5f))
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 5f, 5f))
    }

    @Test
    fun flutterDragDurationCountsFromItsOwnDown() {
        val view = FlutterTestView(context)
        ViewTouchTracker(view, "screen/flutter").attachListener()
        // touch() stamps every event with time 0, so the events carry no duration of their own.
        // The one-second wait makes a duration counted from attaching the tracker at least 1000.
        Thread.sleep(1000)

        val behaviors = recorded {
            touch(view, MotionEvent.ACTION_DOWN, 0f, 0f)
            touch(view, MotionEvent.ACTION_MOVE, 0f, 0f)
            touch(view, MotionEvent.ACTION_UP, 0f, 30f)
        }

        val pointer = behaviors.single() as KLPBehaviorPointer
        // Staying under 1000 shows that the duration runs from this drag's own DOWN.
        assertTrue(pointer.duration < 1000)
    }
}
