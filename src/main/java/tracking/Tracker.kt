/*
 * A tracker sets its listeners on the view it was built for when attachListener is called.
 */
package tracking

interface Tracker {
    fun attachListener()
}
