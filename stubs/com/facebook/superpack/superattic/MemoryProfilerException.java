// Stand-in for the host app's class com.facebook.superpack.superattic.MemoryProfilerException: thrown by the profiler's natives.
package com.facebook.superpack.superattic;

public class MemoryProfilerException extends RuntimeException {
    public MemoryProfilerException(String message) {
        super(message);
    }
}
