// Stand-in for the host app's class app.binding.LibLoader: registers a SoSource with SoLoader, ahead of the others.
package app.binding;

import com.facebook.soloader.SoLoader;

import java.io.IOException;

public final class LibLoader {
    public static void load(SoSource source, String name) throws IOException {
        SoLoader.prependSoSource(source);
    }
}
