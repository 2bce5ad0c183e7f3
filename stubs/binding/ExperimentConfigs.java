// Stand-in for the host app's class binding.ExperimentConfigs: the page-optimizer experiment config the host has loaded.
package binding;

import android.content.Context;

public final class ExperimentConfigs {
    public static volatile ExperimentConfig config;

    public static ExperimentConfig load(Context context) {
        return config;
    }
}
