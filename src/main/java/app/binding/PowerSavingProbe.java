/*
 * The PowerManager is resolved lazily through a SynchronizedLazy on first use and then reused.
 * collect writes the level as a float string when one can be read, and writes the mode whenever a
 * sink is given.
 */
package app.binding;

import android.content.Context;
import android.os.PowerManager;

import kotlin.Lazy;

/**
 * Reports the device's power saving level and mode, read from PowerManager.
 */
public final class PowerSavingProbe implements ReportSource {

	public final Context context;
	public final Lazy powerManager;

	public PowerSavingProbe(final Context context) {
		this.context = context;
		this.powerManager = new SynchronizedLazy(new PowerManagerSupplier(this, 0));
	}

	public static final Context getContext(PowerSavingProbe probe) {
		return probe.context;
	}

	@Override
	public Integer getType() {
		return MetricIds.POWER_SAVING;
	}

	@Override
	public boolean isSupported(final Integer level) {
		return false;
	}

	@Override
	public void collect(final ReportSink sink, final ReportContext context) {
		PowerManagerHelper helper = PowerManagerHelper.DEFAULT;
		Object pm = this.powerManager.getValue();
		Number level = PowerManagerHelper.readLevel((PowerManager) pm, helper);
		if (level != null) {
			float levelValue = level.floatValue();
			// A null sink returns before anything is written, and a level of 2 is stored as the
			// string "2.0".
			if (sink == null) {
				return;
			}
			sink.putString(ReportKeys.POWER_SAVING_LEVEL, String.valueOf(levelValue));
		} else if (sink == null) {
			return;
		}
		pm = this.powerManager.getValue();
		sink.putValue(ReportKeys.POWER_SAVING_MODE, PowerManagerHelper.readMode((PowerManager) pm));
	}

}
