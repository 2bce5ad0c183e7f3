// Stand-in for the host app's class binding.SoFileLoader: the same loader type as app.binding.SoFileLoader, so NativeLibLoader's cast holds.
package binding;

public abstract class SoFileLoader extends app.binding.SoFileLoader {
}
