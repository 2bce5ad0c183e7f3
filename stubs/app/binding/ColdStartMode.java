// Stand-in for the host app's enum app.binding.ColdStartMode.
package app.binding;

public enum ColdStartMode {
    DEFAULT
}
