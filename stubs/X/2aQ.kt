// Stand-in for the host app's class X.2aQ: a wrapper around a feed story (A01).
package X

class `2aQ`(@JvmField var A01: Any?)
