// Stand-in for the host app's class app.binding.PowerManagerSupplier: fetches the PowerManager of a PowerSavingProbe.
package app.binding;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public class PowerManagerSupplier implements Function0<Object> {
    public final PowerSavingProbe probe;
    public final int id;

    public PowerManagerSupplier(PowerSavingProbe probe, int id) {
        this.probe = probe;
        this.id = id;
    }

    @Override
    public Object invoke() {
        return PowerSavingProbe.getContext(probe).getSystemService(Context.POWER_SERVICE);
    }
}
