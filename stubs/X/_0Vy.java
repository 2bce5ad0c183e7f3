// Stand-in for the host app's class X.0Vy (renamed _0Vy in the binding code): base of the host's function objects.
package X;

public class _0Vy {
    public final int arity;

    public _0Vy(int arity) {
        this.arity = arity;
    }
}
