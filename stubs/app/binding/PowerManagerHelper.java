// Stand-in for the host app's class app.binding.PowerManagerHelper: reads power saving state from a PowerManager.
package app.binding;

import android.os.PowerManager;

public class PowerManagerHelper {
    public static final PowerManagerHelper DEFAULT = new PowerManagerHelper();

    public static Number readLevel(PowerManager pm, PowerManagerHelper helper) {
        return pm == null ? null : pm.getLocationPowerSaveMode();
    }

    public static Object readMode(PowerManager pm) {
        return pm == null ? null : pm.isPowerSaveMode();
    }
}
