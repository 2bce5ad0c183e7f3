// Stand-in for the host app's class SignalTracking: tracking data of the signal options.
package app.binding;

public class SignalTracking {
    public Object positiveTracking;
    public Object negativeTracking;
}
