// Stand-in for the host app's class X.5BB: a video player bound to a surface view, found through its frame's collector.
package X

import android.view.View
import com.facebook.video.common.playerorigin.PlayerOrigin
import com.facebook.video.engine.api.VideoPlayerParams

class `5BB`(
    @JvmField var params: VideoPlayerParams?,
    @JvmField var surface: View?,
) {
    fun getVideoPlayerParams(): VideoPlayerParams? = params

    fun getSurfaceView(): View? = surface

    /** Hands out the player registered for an origin and reference. */
    class Collector {
        @JvmField val players = HashMap<String, `5BB`>()

        fun A06(origin: PlayerOrigin?, reference: String?): `5BB`? = players[reference]
    }
}
