// Stand-in for the host app's interface X.0DL (renamed _0DL in the binding code): a two-argument function.
package X;

public interface _0DL {
    Object invoke(Object first, Object second);
}
