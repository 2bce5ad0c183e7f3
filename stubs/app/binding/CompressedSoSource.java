// Stand-in for the host app's class app.binding.CompressedSoSource: the SoSource of compressed (superpack) libraries.
package app.binding;

import android.content.Context;
import android.os.StrictMode;

import com.facebook.quicklog.LightweightQuickPerformanceLogger;

import java.io.File;

public class CompressedSoSource extends SoSource {
    public final Context context;
    public final LightweightQuickPerformanceLogger logger;
    public final CompressionDetector detector;

    public CompressedSoSource(Context context, LightweightQuickPerformanceLogger logger, CompressionDetector detector) {
        this.context = context;
        this.logger = logger;
        this.detector = detector;
    }

    @Override
    public int loadLibrary(StrictMode.ThreadPolicy policy, String name, int flags) {
        return 0;
    }

    @Override
    public File resolveFile(String name) {
        return null;
    }

    @Override
    public String getName() {
        return "CompressedSoSource";
    }
}
