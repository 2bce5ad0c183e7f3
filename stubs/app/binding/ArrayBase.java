// Stand-in for the host app's class app.binding.ArrayBase: base class of ArrayOps.
package app.binding;

public abstract class ArrayBase {
}
