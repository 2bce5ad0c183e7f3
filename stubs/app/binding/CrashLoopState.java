// Stand-in for the host app's class app.binding.CrashLoopState.
package app.binding;

public final class CrashLoopState {
    public static int threshold;
}
