/*
 * Exercises the static helpers of ArrayOps on small literal arrays, checking each result against a
 * hand-written expected array. It covers ranged copies of ints and objects, clearing a range,
 * sorting with a comparator, boxing, range copies and concatenation. It also covers the edge
 * cases: concatenating an array with itself, copying a range that ends past the array, and sorting
 * a single element.
 */
package app.binding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

public class ArrayOpsTest {
    @Test
    public void helpersCopyClearSortBoxAndConcat() {
        int[] ints = new int[4];
        // The expected array fixes the argument order as destination offset first, then a source
        // range with an exclusive end: src[2..4] = 3, 4, 5 land in ints[1..3], and ints[0] keeps
        // its default 0.
        ArrayOps.copyInts(new int[] {1, 2, 3, 4, 5, 6}, ints, 1, 2, 5);
        assertArrayEquals(new int[] {0, 3, 4, 5}, ints);

        Object[] objects = {"a", "b", "c", "d"};
        // The end index is exclusive, so only positions 1 and 2 become null and "d" at index 3
        // survives.
        ArrayOps.clearArray(objects, 1, 3);
        assertArrayEquals(new Object[] {"a", null, null, "d"}, objects);

        Object[] target = new Object[3];
        // This uses the same order as copyInts: destination offset 0, then source range 1 to 3. So
        // "y" and "z" fill target[0..1] and target[2] stays null.
        ArrayOps.copyObjects(new Object[] {"x", "y", "z"}, target, 0, 1, 3);
        assertArrayEquals(new Object[] {"y", "z", null}, target);

        Object[] sorted = {"c", "a", "b"};
        ArrayOps.sortArray(sorted, Comparator.reverseOrder());
        assertArrayEquals(new Object[] {"c", "b", "a"}, sorted);

        assertArrayEquals(new Integer[] {7, -1}, ArrayOps.boxInts(new int[] {7, -1}));
        assertArrayEquals(new byte[] {2, 3}, ArrayOps.copyOfRangeBytes(new byte[] {1, 2, 3}, 1, 3));
        assertArrayEquals(new Object[] {"p", "q"}, ArrayOps.copyOfRangeObjects(new Object[] {"p", "q"}, 0, 2));
        assertArrayEquals(new byte[] {1, 2, 3}, ArrayOps.concatBytes(new byte[] {1}, new byte[] {2, 3}));
        assertArrayEquals(new Object[] {"a", "b", "c"}, ArrayOps.concatObjects(new Object[] {"a", "b"}, new Object[] {"c"}));

        // The cast to String[] only succeeds if the result keeps the runtime type of the prefix
        // array. The prefix elements come first, followed by the list in order.
        String[] prefixed = (String[]) ArrayOps.toArrayWithPrefix(Arrays.asList("c", "d", "e"), new String[] {"a", "b"});
        assertArrayEquals(new String[] {"a", "b", "c", "d", "e"}, prefixed);
    }

    @Test
    public void concatOfAnArrayWithItselfRepeatsIt() {
        byte[] bytes = {1, 2};
        // Passing the same array as both operands must not corrupt the copy: each half of the
        // result is the original {1, 2}.
        assertArrayEquals(new byte[] {1, 2, 1, 2}, ArrayOps.concatBytes(bytes, bytes));
        Object[] objects = {"a", "b"};
        assertArrayEquals(new Object[] {"a", "b", "a", "b"}, ArrayOps.concatObjects(objects, objects));
        Object[] empty = {};
        assertEquals(0, ArrayOps.concatObjects(empty, empty).length);
    }

    @Test
    public void rangeCopiesRejectAnEndPastTheArrayInsteadOfPadding() {
        // An end of 3 on a two-element array throws, where Arrays.copyOfRange would pad with
        // zeros.
        assertThrows(IndexOutOfBoundsException.class, () -> ArrayOps.copyOfRangeBytes(new byte[] {1, 2}, 0, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> ArrayOps.copyOfRangeObjects(new Object[] {"a"}, 0, 2));
        Object[] single = {"only"};
        // The comparator throws AssertionError, so the test fails if sortArray compares anything
        // when the array has only one element.
        ArrayOps.sortArray(single, (a, b) -> {
            throw new AssertionError("comparator called");
        });
    }
}
