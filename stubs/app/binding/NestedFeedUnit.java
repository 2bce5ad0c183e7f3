// Stand-in for the host app's interface NestedFeedUnit: a feed unit that holds other units.
package app.binding;

public interface NestedFeedUnit {
}
