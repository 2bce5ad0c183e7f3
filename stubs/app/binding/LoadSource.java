// Stand-in for the host app's enum app.binding.LoadSource: where a cold start loads from.
package app.binding;

public enum LoadSource {
    LOCAL,
    DISABLED,
    UNKNOWN
}
