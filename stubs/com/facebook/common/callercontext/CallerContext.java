// Stand-in for the host app's class CallerContext: identifies the caller of a component.
package com.facebook.common.callercontext;

public class CallerContext {
    public final String name;

    public CallerContext(String name) {
        this.name = name;
    }
}
