// Stand-in for the host app's class SignalOption: the payload of a signal option row.
package app.binding;

public class SignalOption extends MenuRowPayload {
    public final SignalHandler handler;
    public final CharSequence text;
    public final Object tracking;

    public SignalOption(SignalHandler handler, Object action, Object icon, CharSequence text, Object tracking,
            String controlType, Object extra) {
        super(controlType);
        this.handler = handler;
        this.action = action;
        this.text = text;
        this.tracking = tracking;
    }
}
