// Stand-in for the host app's enum PreferenceValue: a preference signal value.
package app.binding;

public enum PreferenceValue {
    UNSET,
    ON,
    OFF
}
