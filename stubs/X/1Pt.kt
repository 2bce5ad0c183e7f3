// Stand-in for the host app's class X.1Pt: a column of menu components (A05 holds the children).
package X

class `1Pt` : app.binding.ComponentList()
