// Stand-in for the host app's class X.8cS: the native player factory; A05 and A06 hold its player context holders.
package X

import android.content.Context
import com.facebook.auth.usersession.FbUserSession
import com.facebook.video.common.playerorigin.PlayerOrigin

class `8cS` {
    @JvmField val A05 = HashMap<Any, Any>()
    @JvmField val A06 = HashMap<Any, Any>()

    /** Creates the player context holder for a context. */
    fun A00(context: Context, session: FbUserSession?, origin: PlayerOrigin?): `5TE` = `5TE`(context)
}
