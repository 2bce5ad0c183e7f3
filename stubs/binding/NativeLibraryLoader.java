// Stand-in for the host app's class binding.NativeLibraryLoader.
package binding;

public class NativeLibraryLoader {
}
