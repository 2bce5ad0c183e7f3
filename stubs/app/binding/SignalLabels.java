// Stand-in for the host app's class SignalLabels: labels of the signal options.
package app.binding;

public class SignalLabels {
    public CharSequence positiveText;
    public CharSequence negativeText;
}
