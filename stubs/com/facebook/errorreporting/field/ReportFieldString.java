// Stand-in for the host app's class com.facebook.errorreporting.field.ReportFieldString: a report field name.
package com.facebook.errorreporting.field;

public class ReportFieldString {
    public final String name;

    public ReportFieldString(String name) {
        this.name = name;
    }
}
