/*
 * Checks that a press and release on a tracked SeekBar add one pointer behaviour. Its distance is
 * the travel between the two points, and its positions are the down point and then the up point.
 */
package tracking

import android.view.MotionEvent
import android.widget.SeekBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPointer
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPosition

@RunWith(RobolectricTestRunner::class)
class SeekBarTrackerTest {

    @Test
    fun pressAndReleaseRecordsPointerWithHorizontalTravel() {
        val seekBar = SeekBar(RuntimeEnvironment.getApplication())
        SeekBarTracker(seekBar, "screen/seek").attachListener()

        val behaviors = recorded {
            touch(seekBar, MotionEvent.ACTION_DOWN, 10f, 5f)
            touch(seekBar, MotionEvent.ACTION_UP, 60f, 5f)
        }

        val pointer = behaviors.single() as KLPBehaviorPointer
        assertEquals("screen/seek", pointer.path)
        // The touch goes from x 10 to x 60 at the same y of 5, so the distance is 60 − 10 = 50.
        assertEquals(50, pointer.distance)
        assertArrayEquals(
            arrayOf(KLPBehaviorPosition(10, 5), KLPBehaviorPosition(60, 5)),
            pointer.positions
        )
    }
}
