/*
 * Logs each release of a tracked button, by the button's class name and id.
 */
package vn.kalapa.behaviorsdk.utils

import android.widget.Button

object ButtonHelper {
    fun onButtonReleased(button: Button) {
        Helpers.printLog("on button released ${button.javaClass.simpleName} ${button.id}")
    }
}
