// Stand-in for the host app's class Counts: overflow errors.
package app.binding;

public final class Counts {
    private Counts() {
    }

    public static void throwCountOverflow() {
        throw new ArithmeticException("Count overflow has happened.");
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
