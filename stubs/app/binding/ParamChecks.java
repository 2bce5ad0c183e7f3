// Stand-in for the host app's class ParamChecks: argument checks.
package app.binding;

public final class ParamChecks {
    private ParamChecks() {
    }

    public static void checkBothNotNull(Object first, int index, Object second) {
        if (first == null || second == null) {
            throw new NullPointerException("Parameter " + index + " must not be null");
        }
    }
}
