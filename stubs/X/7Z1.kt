// Stand-in for the host app's class X.7Z1: a player frame with its collector (A04), origin (A02) and reference (A05).
package X

import com.facebook.video.common.playerorigin.PlayerOrigin

class `7Z1`(
    @JvmField var A04: `5BB`.Collector?,
    @JvmField var A02: PlayerOrigin?,
    @JvmField var A05: String?,
)
