// Stand-in for the host app's class com.facebook.errorreporting.lacrima.common.check.DirectReports.
package com.facebook.errorreporting.lacrima.common.check;

public final class DirectReports {
    public static boolean enabled;
    public static Exception lastException;

    public static void reportException(String userId, String accountId, String underlyingAccountId,
            String processName, Exception exception, Object extra) {
        lastException = exception;
    }
}
