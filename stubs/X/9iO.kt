// Stand-in for the host app's class X.9iO: the base class of the adjacency data providers.
package X

open class `9iO`
