// Stand-in for the host app's class SignalAction: the action of a signal option.
package app.binding;

public final class SignalAction {
    private SignalAction() {
    }

    public static Object from(PreferenceValue value) {
        return value;
    }
}
