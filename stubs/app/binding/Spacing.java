// Stand-in for the host app's enum Spacing: padding edges.
package app.binding;

public enum Spacing {
    HORIZONTAL,
    BOTTOM,
    ALL,
    TOP
}
