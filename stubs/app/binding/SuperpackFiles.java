// Stand-in for the host app's class app.binding.SuperpackFiles: where superpacked libraries are unpacked.
package app.binding;

import android.content.Context;

import java.io.File;

public final class SuperpackFiles {
    public static File getDir(Context context, String name) {
        return new File(context.getApplicationInfo().dataDir, name);
    }
}
