/*
 * Static array helpers for copying, clearing, sorting, slicing, concatenating and boxing arrays,
 * each a thin wrapper over System.arraycopy or java.util.Arrays. The methods share no state and
 * can be called in any order, and range arguments take an inclusive start and an exclusive end.
 */
package app.binding;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public abstract class ArrayOps extends ArrayBase {

    /**
     * Copies src[startIdx, endIdx) into dst starting at dstOffset, and the count is endIdx -
     * startIdx, so startIdx 2 and endIdx 5 copy three ints to dst[dstOffset] through dst[dstOffset
     * + 2].
     */
    public static final void copyInts(int[] src, int[] dst, int dstOffset, int startIdx, int endIdx) {
        System.arraycopy(src, startIdx, dst, dstOffset, endIdx - startIdx);
    }

    /**
     * Sets the slots from index from up to but not including to to null, which drops the
     * references they held so those objects can be garbage-collected.
     */
    public static final void clearArray(Object[] array, int from, int to) {
        Arrays.fill(array, from, to, null);
    }

    /**
     * Arrays of length 0 or 1 are already sorted, so they skip the sort call.
     */
    public static final void sortArray(Object[] array, Comparator comparator) {
        if (array.length > 1) {
            Arrays.sort(array, comparator);
        }
    }

    public static final void copyObjects(Object[] src, Object[] dst, int dstOffset, int startIdx, int endIdx) {
        System.arraycopy(src, startIdx, dst, dstOffset, endIdx - startIdx);
    }

    /**
     * The end index is checked against the array length before Arrays.copyOfRange, which on its
     * own would pad an end past the length with zeros instead of failing.
     */
    public static final byte[] copyOfRangeBytes(byte[] array, int start, int end) {
        RangeChecks.checkEndIndex(end, array.length);
        return Arrays.copyOfRange(array, start, end);
    }

    /**
     * The result holds a followed by b, so an a of length 3 and a b of length 2 give length 5 with
     * b at indices 3 and 4.
     */
    public static final byte[] concatBytes(byte[] a, byte[] b) {
        int aLen = a.length;
        boolean sameRef = Preconditions.isOverlapping(a, b);
        byte[] result = Arrays.copyOf(a, aLen + b.length);
        System.arraycopy(b, 0, result, aLen, b.length);
        return result;
    }

    public static final Integer[] boxInts(int[] arr) {
        Integer[] result = new Integer[arr.length];
        for (int i = 0; i < arr.length; i++) {
            result[i] = arr[i];
        }
        return result;
    }

    /**
     * Returns a new array that starts with the prototype's elements and continues with the
     * collection's elements in iteration order, and prefixLen serves as the write cursor. A
     * prototype of length 2 and a collection of 3 give length 5, with the collection at indices 2
     * to 4.
     */
    public static final Object[] toArrayWithPrefix(Collection collection, Object[] prototype) {
        int prefixLen = prototype.length;
        Object[] result = Arrays.copyOf(prototype, prefixLen + collection.size());
        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            result[prefixLen] = iter.next();
            prefixLen++;
        }
        return result;
    }

    public static final Object[] copyOfRangeObjects(Object[] array, int start, int end) {
        RangeChecks.checkEndIndex(end, array.length);
        return Arrays.copyOfRange(array, start, end);
    }

    public static final Object[] concatObjects(Object[] a, Object[] b) {
        int aLen = a.length;
        boolean sameRef = Preconditions.isOverlapping(a, b);
        Object[] result = Arrays.copyOf(a, aLen + b.length);
        System.arraycopy(b, 0, result, aLen, b.length);
        return result;
    }
}
