// Stand-in for the host app's class ValueMapper: maps a config value to a preference value.
package app.binding;

public final class ValueMapper {
    private ValueMapper() {
    }

    public static PreferenceValue map(Object value) {
        return value == null ? PreferenceValue.UNSET : Boolean.TRUE.equals(value) ? PreferenceValue.ON : PreferenceValue.OFF;
    }
}
