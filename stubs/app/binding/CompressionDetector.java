// Stand-in for the host app's class app.binding.CompressionDetector: the compression type of the primary libraries.
package app.binding;

import android.content.res.AssetManager;

public class CompressionDetector {
    public static CompressionDetector instance = new CompressionDetector();

    public String compressionType;
    public Number markerId;

    public static CompressionDetector get() {
        return instance;
    }

    /** The type is known when one is set. */
    public boolean detectPrimary(AssetManager assets) {
        return compressionType != null;
    }
}
