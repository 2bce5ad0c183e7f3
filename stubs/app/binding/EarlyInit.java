// Stand-in for the host app's class app.binding.EarlyInit.
package app.binding;

import android.app.Application;

public final class EarlyInit {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
