// Stand-in for the host app's class X.3oh: the host's instance cache (A03).
package X

import java.util.concurrent.ConcurrentHashMap

class `3oh` {
    companion object {
        @JvmField val A03 = ConcurrentHashMap<Any, Any>()
    }
}
