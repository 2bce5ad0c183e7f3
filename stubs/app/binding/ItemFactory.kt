// Stand-in for the host app's class ItemFactory: creates component columns (X.1Pt) and menu item components.
package app.binding

import com.facebook.common.callercontext.CallerContext

object ItemFactory {
    @JvmStatic
    fun listOf(listConfig: Any?, renderContext: RenderContext?): ComponentList = X.`1Pt`()

    @JvmStatic
    fun create(
        callerContext: CallerContext?,
        payload: MenuRowPayload?,
        model: MenuModel?,
        renderContext: RenderContext?,
        config: ComponentConfig?,
    ): ComponentSpec = MenuItemComponent(payload)
}
