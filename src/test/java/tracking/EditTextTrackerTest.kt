/*
 * Checks how a tracked EditText turns key presses, editor actions and text changes into keyboard
 * and autofill behaviours, each carrying the tracker's path.
 */
package tracking

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorAutofill
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject.KLPBehaviorKeyboard

@RunWith(RobolectricTestRunner::class)
class EditTextTrackerTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh field with one tracker
     * attached by the init block.
     */
    private val field = EditText(RuntimeEnvironment.getApplication())

    init {
        EditTextTracker(field, "screen/field").attachListener()
    }

    @Test
    fun keyPressRecordsItsDisplayLabel() {
        val behaviors = recorded {
            // The key code for A is expected to be recorded as its display label "A".
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        }

        val key = behaviors.single() as KLPBehaviorKeyboard
        assertEquals("screen/field", key.path)
        assertEquals("A", key.key)
    }

    @Test
    fun backspaceRecordsDeleteOnlyWhenFieldIsNotEmpty() {
        val backspace = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        // On an empty field, a backspace adds no behaviour at all.
        assertTrue(recorded { field.dispatchKeyEvent(backspace) }.isEmpty())
        field.setText("a")

        val behaviors = recorded { field.dispatchKeyEvent(backspace) }

        // Only the first behaviour is checked, so this does not fix how many behaviours a
        // backspace on a non-empty field adds.
        assertEquals("Delete", (behaviors.first() as KLPBehaviorKeyboard).key)
    }

    @Test
    fun imeDoneRecordsDone() {
        val behaviors = recorded { field.onEditorAction(EditorInfo.IME_ACTION_DONE) }

        assertEquals("Done", (behaviors.single() as KLPBehaviorKeyboard).key)
    }

    @Test
    fun removingOneCharacterRecordsDelete() {
        field.setText("abc")

        // Removing index 1 of "abc" takes out one character, "b", and that removal counts as a
        // Delete.
        val behaviors = recorded { field.text.delete(1, 2) }

        assertEquals("Delete", (behaviors.single() as KLPBehaviorKeyboard).key)
    }

    @Test
    fun pasteRecordsTheInsertedTextAsAutofill() {
        field.setText("abcd")

        // Putting two characters in at once, at index 2 of "abcd", gives "abXYcd". Only the
        // inserted "XY" is recorded as autofill, not the whole field.
        val behaviors = recorded { field.text.insert(2, "XY") }

        val autofill = behaviors.single() as KLPBehaviorAutofill
        assertEquals("screen/field", autofill.path)
        assertEquals("XY", autofill.text)
    }
}
