// Stand-in for the host app's class X.22d: a built menu section card (A00 holds its X.1Pt column).
package X

class `22d`(column: Any?) : app.binding.Section(column)
