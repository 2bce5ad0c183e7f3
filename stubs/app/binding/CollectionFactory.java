// Stand-in for the host app's class app.binding.CollectionFactory.
package app.binding;

import java.util.Iterator;
import java.util.Map;

public final class CollectionFactory {
    public static Throwable newCheckFailure(String message) {
        return new IllegalStateException(message);
    }

    public static String classNameOf(Object value) {
        return value.getClass().getName();
    }

    public static Throwable missingError() {
        return new NullPointerException();
    }

    public static String nextOf(Iterator<String> iterator) {
        return iterator.next();
    }

    public static Object[] argsOf(int value) {
        return new Object[] {value};
    }

    public static Iterator entryIterator(Map map) {
        return map.entrySet().iterator();
    }

    public static RuntimeException newException(String message) {
        return new IllegalStateException(message);
    }

    public static <T> java.util.List<T> newListWithCapacity(int capacity) {
        return new java.util.ArrayList<T>(capacity);
    }

    public static <T> java.util.List<T> newList() {
        return new java.util.ArrayList<T>();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilderWithInt(int value, String text) {
        return new StringBuilder(text).append(value);
    }

    public static RuntimeException wrap(java.io.IOException error) {
        return new RuntimeException(error);
    }

    public static boolean asBoolean(Object value) {
        return (Boolean) value;
    }

    public static int asInt(Object value) {
        return ((Number) value).intValue();
    }

    public static RuntimeException illegalState(String message) {
        return new IllegalStateException(message);
    }

    public static RuntimeException createNullFileException() {
        return new NullPointerException();
    }

    public static Object createEmpty() {
        return new java.util.ArrayList();
    }
}
