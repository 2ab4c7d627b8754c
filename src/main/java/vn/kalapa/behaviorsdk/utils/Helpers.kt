/*
 * Writes the trackers' log messages to Android's log, all under one tag.
 */
package vn.kalapa.behaviorsdk.utils

import android.util.Log

object Helpers {
    private const val TAG = "BehaviorTracking"

    fun printLog(message: String) {
        Log.d(TAG, message)
    }
}
