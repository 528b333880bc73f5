package co.vellezo.offerwall.data

/**
 * A header view that redraws from the shared user and follows the list's scroll offset.
 */
interface Refreshable {
    fun refresh()
    fun resize(overallYScroll: Int)
}
