// Stand-in for the host app's class com.facebook.endtoend.EndToEnd: whether the app runs under an end-to-end test.
package com.facebook.endtoend;

public final class EndToEnd {
    public static boolean isEndToEnd;

    public static boolean A06() {
        return isEndToEnd;
    }
}
