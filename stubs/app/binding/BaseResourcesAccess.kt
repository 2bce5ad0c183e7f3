// Stand-in for the host app's interface app.binding.BaseResourcesAccess.
package app.binding

import android.content.res.Resources

interface BaseResourcesAccess {
  val baseResources: Resources
}
