// Stand-in for the host app's class SignalExtra: the extra row of a signal.
package app.binding;

public class SignalExtra {
    public Object action;
    public CharSequence title;
    public Object subtitle;
}
