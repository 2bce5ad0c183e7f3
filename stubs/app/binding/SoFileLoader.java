// Stand-in for the host app's class app.binding.SoFileLoader: the loader SoLoader hands .so files to.
package app.binding;

public abstract class SoFileLoader {
}
