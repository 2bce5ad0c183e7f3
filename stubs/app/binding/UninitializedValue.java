// Stand-in for the host app's class app.binding.UninitializedValue: the "not computed yet" marker of a lazy value.
package app.binding;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
