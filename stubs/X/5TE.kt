// Stand-in for the host app's class X.5TE: a native player context holder with its Context (A00).
package X

import android.content.Context

class `5TE`(@JvmField var A00: Context?)
