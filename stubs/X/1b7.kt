// Stand-in for the host app's class X.1b7: a feed fetch cause; A0K is the one a manual refresh passes.
package X

class `1b7` {
    companion object {
        @JvmField val A0K = `1b7`()
    }
}
