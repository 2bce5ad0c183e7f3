// Stand-in for the host app's class X.2Wa: the source of a tab selection; A05 is the one the mod passes.
package X

class `2Wa` {
    companion object {
        @JvmField val A05 = `2Wa`()
    }
}
