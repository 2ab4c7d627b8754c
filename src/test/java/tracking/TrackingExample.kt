/*
 * A caller's part, run once under Robolectric with `mvn -q test -Dtest=TrackingExample`: it attaches
 * a tracker to each kind of view, feeds them what a person would do, and prints every behaviour
 * that was recorded. It asserts nothing.
 */
package tracking

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorPosition

@RunWith(RobolectricTestRunner::class)
class TrackingExample {

    @Test
    fun run() {
        // Sends the messages that Robolectric captures from Log, such as those from
        // Helpers.printLog, to standard output beside the printed behaviours.
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        val view = View(context)
        view.setOnClickListener { println("view clicked") }
        val button = Button(context)
        val field = EditText(context)
        val seekBar = SeekBar(context)
        // Each tracker gets its own path, so every printed line shows which view it came from.
        ViewTouchTracker(view, "main/view").attachListener()
        ButtonTouchTracker(button, "main/button").attachListener()
        EditTextTracker(field, "main/field").attachListener()
        SeekBarTracker(seekBar, "main/seekBar").attachListener()

        touch(view, MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(view, MotionEvent.ACTION_UP, 5f, 5f)
        touch(view, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(view, MotionEvent.ACTION_MOVE, 10f, 10f)
        touch(view, MotionEvent.ACTION_UP, 70f, 90f)
        touch(button, MotionEvent.ACTION_DOWN, 8f, 8f)
        touch(button, MotionEvent.ACTION_UP, 8f, 8f)
        // The first backspace meets an empty field, which the field test expects to record
        // nothing.
        for (key in listOf(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I)) {
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        }
        // This backspace counts as Delete only if the field holds text by now, by the rule the
        // field test checks.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Inserting "pasted" at the start in one change is what the field test expects to show up
        // as autofill.
        field.text.insert(0, "pasted")
        touch(seekBar, MotionEvent.ACTION_DOWN, 10f, 5f)
        touch(seekBar, MotionEvent.ACTION_UP, 60f, 5f)

        val at = { p: KLPBehaviorPosition -> "${p.x},${p.y}" }
        // KLPBehavioralModule is shared by the whole process, so this loop prints every behaviour
        // recorded so far in the JVM, not only the ones from this run. The when is exhaustive over
        // the sealed class, so adding a subclass stops this from compiling until it gets a branch.
        for (b in KLPBehavioralModule.behaviors) println(
            when (b) {
                is KLPBehaviorObject.KLPBehaviorClick -> "click ${b.path} at ${at(b.position)}"
                is KLPBehaviorObject.KLPBehaviorKeyboard ->
                    "keyboard ${b.path} key ${b.key} at ${at(b.position)}"
                is KLPBehaviorObject.KLPBehaviorAutofill ->
                    "autofill ${b.path} text ${b.text} at ${at(b.position)}"
                is KLPBehaviorObject.KLPBehaviorPointer ->
                    "pointer ${b.path} ${b.duration} ms distance ${b.distance} from " +
                        b.positions.joinToString(" to ") { at(it) }
            }
        )
    }
}
