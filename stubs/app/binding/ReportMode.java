// Stand-in for the host app's class app.binding.ReportMode.
package app.binding;

public enum ReportMode {
    EARLY_NATIVE,
    EARLY_JAVA
}
