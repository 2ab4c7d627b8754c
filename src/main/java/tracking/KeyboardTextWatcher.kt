/*
 * Turns text edits in a tracked EditText into behaviour events: a single-character removal becomes
 * a Delete keyboard event, and an insertion of more than one character at once becomes an autofill
 * event. Positions are the field's x/y, read through the owning EditTextTracker's public v and
 * path.
 */
package tracking

import android.text.Editable
import android.text.TextWatcher
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject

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
            // The inserted run is the count characters from start: "XY" pasted after "ab" in
            // "abcd" gives "XY".
            val behavior = KLPBehaviorObject.KLPBehaviorAutofill(
                owner.path,
                s.toString().substring(start, start + count),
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
