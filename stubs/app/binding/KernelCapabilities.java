// Stand-in for the host app's class app.binding.KernelCapabilities: holds what the host's kernel probe found.
package app.binding;

public final class KernelCapabilities {
    public static volatile boolean protNoneSupported;

    public static boolean supportsProtNone() {
        return protNoneSupported;
    }
}
