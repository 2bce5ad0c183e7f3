// Stand-in for the host app's class com.facebook.common.dextricks.RuntimeInternals: counts the calls it gets.
package com.facebook.common.dextricks;

public final class RuntimeInternals {
    public static int mprotectExecCodeCalls;

    public static void mprotectExecCode() {
        mprotectExecCodeCalls++;
    }
}
