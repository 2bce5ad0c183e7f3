// Stand-in for the host app's class X.0k5 (renamed _0k5 in the binding code): argument checks.
package X;

public final class _0k5 {
    private _0k5() {
    }

    public static void A0B(Object value) {
    }

    public static void A0I(Object value, Object other) {
    }

    public static void A0F(Object value) {
    }

    public static void A0G(Object value, int index) {
    }
}
