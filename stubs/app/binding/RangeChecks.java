// Stand-in for the host app's class app.binding.RangeChecks: an end index must not pass the size.
package app.binding;

public final class RangeChecks {
    public static void checkEndIndex(int end, int length) {
        if (end > length) {
            throw new IndexOutOfBoundsException("toIndex (" + end + ") is greater than size (" + length + ").");
        }
    }
}
