// Stand-in for the host app's class X.5Kj: a Reels adjacency data provider with its player context holder (A03).
package X

class `5Kj`(
    @JvmField var A01: Int,
    @JvmField var A02: Boolean?,
    @JvmField var A03: `5TE`?,
    @JvmField var A04: String?,
) : `9iO`()
