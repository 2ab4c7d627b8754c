/*
 * Tracks an EditText with three listeners in place of the base touch listener: a
 * KeyboardTextWatcher for text changes, an editor-action listener for Done, and a key listener for
 * key presses. Each records a keyboard behaviour at the field's x/y. The base attachListener is
 * not called, so taps on the field produce no click or pointer events. v and path are public
 * because the watcher reads them through this tracker.
 */
package tracking

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import vn.kalapa.behaviorsdk.components.KLPBehavioralModule
import vn.kalapa.behaviorsdk.models.KLPBehaviorObject

class EditTextTracker(
     val v: EditText,
     val path: String
) : ViewTouchTracker(v, path) {

    override fun attachListener() {
        // The watcher gets this tracker so it can read v and path when building events.
        v.addTextChangedListener(
            KeyboardTextWatcher(
                this
            )
        )
        v.setOnEditorActionListener(
            TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val behavior = KLPBehaviorObject.KLPBehaviorKeyboard(
                        path, "Done",
                        KLPBehaviorObject.KLPBehaviorPosition(
                            v.x.toInt(), v.y.toInt()
                        )
                    )
                    KLPBehavioralModule.addBehavior(behavior)
                }
                // Returning false leaves the action unconsumed, so the field's default handling
                // still runs.
                false
            }
        )
        v.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DEL -> {
                        // The key listener runs before the key edits the text, so an empty field
                        // means there is nothing to delete. A backspace that removes one character
                        // is also seen by the text watcher, which records its own Delete.
                        if (v.text.toString().isNotEmpty())
                            KLPBehavioralModule.addBehavior(
                                KLPBehaviorObject.KLPBehaviorKeyboard(
                                    path, "Delete",
                                    KLPBehaviorObject.KLPBehaviorPosition(
                                        v.x.toInt(), v.y.toInt()
                                    )
                                )
                            )
                    }
                    // A paste key is recorded with its display label, the same way as the else
                    // branch.
                    KeyEvent.KEYCODE_PASTE -> {
                        KLPBehavioralModule.addBehavior(
                            KLPBehaviorObject.KLPBehaviorKeyboard(
                                path, event.displayLabel.toString(),
                                KLPBehaviorObject.KLPBehaviorPosition(
                                    v.x.toInt(), v.y.toInt()
                                )
                            )
                        )
                    }
                    else -> {
                        KLPBehavioralModule.addBehavior(
                            KLPBehaviorObject.KLPBehaviorKeyboard(
                                path, event.displayLabel.toString(),
                                KLPBehaviorObject.KLPBehaviorPosition(
                                    v.x.toInt(), v.y.toInt()
                                )
                            )
                        )
                    }
                }
            }
            // Returning false lets the key go on to edit the text as usual.
            false
        }
    }
}
