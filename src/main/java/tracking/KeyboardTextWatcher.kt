/*
 * Turns text edits in a tracked EditText into behaviour events: a single-character removal becomes
 * a Delete keyboard event, and an insertion of more than one character at once becomes an autofill
 * event. Positions are the field's x/y, read through the owning EditTextTracker's public v and
 * path.
 */
package tracking

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject

@SuppressLint("ClickableViewAccessibility")
class KeyboardTextWatcher(
    private val owner: EditTextTracker
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // One-character typing and multi-character deletions record nothing here.
        if (before == 1 && count == 0) {
            val behavior = KLPBehaviorObject.KLPBehaviorKeyboard(
                owner.path, "Delete",
                KLPBehaviorObject.KLPBehaviorPosition(
                    owner.v.x.toInt(), owner.v.y.toInt()
                )
            )
            KLPBehavioralModule.addBehavior(behavior)
        } else if (count > 1) {
            // Takes the last count characters of the whole text, which is the inserted run only
            // when it was added at the end: for "abcd" with count 2 it gives "cd".
            val behavior = KLPBehaviorObject.KLPBehaviorAutofill(
                owner.path,
                s.toString().substring(s.toString().length - count),
                KLPBehaviorObject.KLPBehaviorPosition(
                    owner.v.x.toInt(),
                    owner.v.y.toInt()
                )
            )
            KLPBehavioralModule.addBehavior(behavior)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
