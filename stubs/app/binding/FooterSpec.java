// Stand-in for the host app's class FooterSpec: the footer of a signal list.
package app.binding;

public class FooterSpec {
    public final ActionHandler handler;

    public FooterSpec(Object a, Object b, ActionHandler handler) {
        this.handler = handler;
    }
}
