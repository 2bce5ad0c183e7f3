// Stand-in for the host app's class com.facebook.acra.util.NativeProcFileReader: the native-backed ProcFileReader.
package com.facebook.acra.util;

public class NativeProcFileReader extends ProcFileReader {
}
