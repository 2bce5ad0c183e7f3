// Stand-in for the host app's class app.binding.UnitValue: the single "no result" value.
package app.binding;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
}
