// Stand-in for the host app's class binding.ColdStartModes: the detected cold start mode as a start type.
package binding;

public final class ColdStartModes {
    public static int fromColdStartMode(int coldStartMode) {
        return coldStartMode;
    }
}
