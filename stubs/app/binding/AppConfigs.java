// Stand-in for the host app's class app.binding.AppConfigs.
package app.binding;

import android.content.Context;

public final class AppConfigs {
    public static AppConfig config = new AppConfig();

    public static AppConfig get(Context context) {
        return config;
    }
}
