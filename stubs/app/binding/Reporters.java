// Stand-in for the host app's class Reporters: hands out the soft error reporter.
package app.binding;

import java.util.ArrayList;
import java.util.List;

public final class Reporters {
    private static final ErrorReporter reporter = new ErrorReporter();

    private Reporters() {
    }

    public static ErrorReporter errorReporter() {
        return reporter;
    }

    public static final class ErrorReporter {
        public final List<String> reports = new ArrayList<>();

        public void softReport(String category, String message, Throwable error) {
            reports.add(category + ": " + message);
        }
    }
}
