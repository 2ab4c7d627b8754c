/*
 * Checks that a press and release on a tracked Button still run the button's own click listener.
 * They must also add exactly one click behaviour, which carries the tracker's path and the
 * button's x and y rather than the point that was touched.
 */
package tracking

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorClick
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPosition

@RunWith(RobolectricTestRunner::class)
class ButtonTouchTrackerTest {

    @Test
    fun releaseRecordsClickAtButtonPositionAndButtonStillClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = Button(activity)
        activity.setContentView(button)
        // Runs the work that setup and setContentView left on the main looper before the button is
        // moved and tracked.
        shadowOf(Looper.getMainLooper()).idle()
        // The button sits at (7, 9) while the touch lands at (30, 20), so the check on its
        // position tells the two apart.
        button.x = 7f
        button.y = 9f
        var clicks = 0
        button.setOnClickListener { clicks++ }
        ButtonTouchTracker(button, "screen/button").attachListener()

        val behaviors = recorded {
            touch(button, MotionEvent.ACTION_DOWN, 30f, 20f)
            touch(button, MotionEvent.ACTION_UP, 30f, 20f)
            // A button attached to a window posts its click on release to the main looper, so the
            // queue is idled here, before the clicks are counted.
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(1, clicks)
        // single() fails on zero or on several behaviours, so the DOWN alone must add nothing.
        val click = behaviors.single() as KLPBehaviorClick
        assertEquals("screen/button", click.path)
        assertEquals(KLPBehaviorPosition(7, 9), click.position)
    }
}
