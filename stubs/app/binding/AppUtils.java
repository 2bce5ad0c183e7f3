// Stand-in for the host app's class app.binding.AppUtils: small static helpers.
package app.binding;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppUtils {
    public static AtomicInteger newAtomicInteger() {
        return new AtomicInteger();
    }

    public static File childFile(File parent, String name) {
        return new File(parent, name);
    }

    public static String dataDirPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static String getDataDir(Context context) {
        return dataDirPath(context);
    }

    public static HashMap newMap() {
        return new HashMap();
    }

    public static List newList() {
        return new ArrayList();
    }

    public static ArrayList newArrayList() {
        return new ArrayList();
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }

    public static String appendAndBuild(String text, StringBuilder builder) {
        return builder.append(text).toString();
    }

    public static RuntimeException newException(String message) {
        return new RuntimeException(message);
    }

    public static java.io.InputStream openInputStream(File file) throws java.io.FileNotFoundException {
        return new java.io.FileInputStream(file);
    }

    public static java.util.Iterator entryIterator(java.util.Map map) {
        return map.entrySet().iterator();
    }

    public static java.util.Map.Entry nextEntry(java.util.Iterator iterator) {
        return (java.util.Map.Entry) iterator.next();
    }

    public static HashMap newHashMap() {
        return new HashMap();
    }

    public static String mapToString(java.util.Map map, String prefix) {
        return prefix + map;
    }

    public static <T> java.util.AbstractCollection<T> newCollection(int capacity) {
        return new ArrayList<T>(capacity);
    }

    public static java.util.AbstractCollection newSet() {
        return new java.util.HashSet();
    }

    public static File newFile(String path) {
        return new File(path);
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }

    public static IllegalArgumentException illegalArgument(String message) {
        return new IllegalArgumentException(message);
    }

    public static RuntimeException wrap(String message, Throwable cause) {
        return new RuntimeException(message, cause);
    }

    public static UnsupportedOperationException unsupportedAction() {
        return new UnsupportedOperationException("Unsupported action");
    }

    public static File asFile(String path) {
        return new File(path);
    }

    public static java.io.FileOutputStream openOutput(File file) throws java.io.FileNotFoundException {
        return new java.io.FileOutputStream(file);
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static <T> java.util.AbstractCollection<T> newCollection() {
        return new ArrayList<T>();
    }
}
