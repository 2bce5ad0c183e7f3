// Stand-in for the host app's class ActionSpan: a clickable span on a header text.
package app.binding;

public class ActionSpan {
    public final MenuHeader header;
    public final int index;

    public ActionSpan(MenuHeader header, int index) {
        this.header = header;
        this.index = index;
    }
}
