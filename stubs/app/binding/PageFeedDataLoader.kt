// Stand-in for the host app's feed data loader: A0L starts a fetch for the given cause.
package app.binding

class PageFeedDataLoader {
    @JvmField var lastCause: Any? = null

    fun A0L(cause: X.`1b7`) {
        lastCause = cause
    }
}
