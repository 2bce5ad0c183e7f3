// Stand-in for the host app's class SignalModel: the preference signal of a menu.
package app.binding;

public class SignalModel {
    public SignalLabels labels;
    public SignalTracking tracking;
    public Object signalSource;
    public SignalExtra extra;
}
