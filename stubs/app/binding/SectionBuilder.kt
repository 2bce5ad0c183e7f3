// Stand-in for the host app's class SectionBuilder: builds a section card (X.22d) from a column of components.
package app.binding

class SectionBuilder(@JvmField val renderContext: RenderContext?) {
    @JvmField var children: ComponentList? = null

    fun setChildren(children: ComponentList?) {
        this.children = children
    }

    fun addItem(row: ComponentRow) = add(row)

    fun addItem(icon: IconComponent) = add(icon)

    fun add(component: ComponentSpec) {
        val column = children ?: ItemFactory.listOf(null, renderContext).also { children = it }
        column.add(component)
    }

    fun build(): Section = X.`22d`(children)
}
