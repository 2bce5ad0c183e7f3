/*
 * Tests how MethodSwitchBinder turns an int method index into a bound object. The index splits
 * into an entry (the low 14 bits) and a group (index / 16384, bits 14 to 20). Group 0 entries are
 * resolved directly through bindBase, which covers entries 0 to 712 using BindingTable arrays.
 * Groups 1 to 33 become a GroupBinding naming a handler class. Any other group, or an entry past
 * the table, throws a RuntimeException whose message holds the full index.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class MethodSwitchBinderTest {
    private final BindingContext context = new BindingContext();
    private final Object data = new Object();

    @Test
    public void bindByGroupResolvesGroupZeroInTheTableAndOtherGroupsInTheirHandler() {
        // 357 is below 16384, so it is group 0, entry 357, which wraps BindingTable.arrayA4X
        // together with the caller's context.
        BindingWrapperC wrapper = (BindingWrapperC) MethodSwitchBinder.bindByGroup(357, context, data);
        assertSame(BindingTable.arrayA4X, wrapper.array);
        assertSame(context, wrapper.context);

        // 5 * 16384 + 3 = 81923 decodes as group 5, entry 3. The GroupBinding keeps the full 81923
        // rather than the entry alone.
        int index = 5 * 16384 + 3;
        GroupBinding bound = (GroupBinding) MethodSwitchBinder.bindByGroup(index, context, data);
        assertSame(GroupHandler05.class, bound.handler);
        assertEquals(index, bound.methodIndex);
        assertSame(context, bound.context);
        assertSame(data, bound.data);

        // 34 * 16384 = 557056 is group 34, one past the last handler, and the message reports
        // 557056.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> MethodSwitchBinder.bindByGroup(34 * 16384, context, data));
        assertEquals("Method Switch Binding Exception: 557056", error.getMessage());
    }

    @Test
    public void groupsMapToTheirHandlersWithGroupOneOnHandlerZero() {
        // Group 1 shares GroupHandler00, while each group from 2 to 33 maps to the handler with
        // its own two-digit number.
        assertSame(GroupHandler00.class, ((GroupBinding) MethodSwitchBinder.bindByGroup(16384 + 9, context, data)).handler);
        for (int group = 2; group <= 33; group++) {
            GroupBinding bound = (GroupBinding) MethodSwitchBinder.bindByGroup(group * 16384 + 16383, context, data);
            assertEquals("group " + group, String.format("app.binding.GroupHandler%02d", group), bound.handler.getName());
        }
        // Bits above 20 are ignored, so these fall back to group 0, entry 0.
        for (int index : new int[] {1 << 21, Integer.MIN_VALUE}) {
            assertSame(BindingTable.arrayA2V, ((BindingWrapperC) MethodSwitchBinder.bindByGroup(index, context, data)).array);
        }
        // -1 has every bit set, so its group bits read 127, which is out of range. The error
        // carries -1, not the decoded group.
        RuntimeException error = assertThrows(RuntimeException.class, () -> MethodSwitchBinder.bindByGroup(-1, context, data));
        assertEquals("Method Switch Binding Exception: -1", error.getMessage());
    }

    @Test
    public void groupZeroTableCoversEntries0To712AndReportsTheFullIndexPastIt() {
        TreeMap<Integer, Integer> wrapperA = new TreeMap<>();
        TreeMap<Integer, Integer> wrapperD = new TreeMap<>();
        List<Integer> wrapperE = new ArrayList<>();
        Set<Object> arrays = new HashSet<>();
        // Each call for the same entry must return a new object. The loop sorts results by wrapper
        // kind to pin down their values and arrays.
        for (int entry = 0; entry <= 712; entry++) {
            Object bound = MethodSwitchBinder.bindBase(entry, context, data);
            assertNotNull(bound);
            assertNotSame("fresh object per call", bound, MethodSwitchBinder.bindBase(entry, context, data));
            if (bound instanceof BindingWrapperA) {
                wrapperA.put(entry, ((BindingWrapperA) bound).value);
            } else if (bound instanceof BindingWrapperD) {
                wrapperD.put(entry, ((BindingWrapperD) bound).value);
            } else if (bound instanceof BindingWrapperE) {
                wrapperE.add(entry);
                // add returns false on a repeat, so no two entries may share the same array.
                assertTrue(arrays.add(((BindingWrapperE) bound).array));
            } else if (bound instanceof BindingWrapperC) {
                assertTrue("entry " + entry, arrays.add(((BindingWrapperC) bound).array));
            }
        }
        assertEquals("{158=11, 159=12, 475=5, 476=6, 477=7, 478=8, 479=9, 480=10}", wrapperA.toString());
        assertEquals("{129=13, 130=14, 135=12, 136=19}", wrapperD.toString());
        assertEquals(Arrays.asList(58, 75, 248, 313, 318, 319, 320, 323, 325, 326), wrapperE);
        // The E and C wrappers together reference 289 distinct arrays.
        assertEquals(289, arrays.size());

        RuntimeException error = assertThrows(RuntimeException.class, () -> MethodSwitchBinder.bindBase(713, context, data));
        assertEquals("Nested Switch Binding Exception: 713", error.getMessage());
        // (1 << 21) + 800 = 2097952 has group bits of zero, so it is entry 800 of group 0. That is
        // past 712, so it fails with the nested message and the full index.
        error = assertThrows(RuntimeException.class, () -> MethodSwitchBinder.bindByGroup((1 << 21) + 800, context, data));
        assertEquals("Nested Switch Binding Exception: 2097952", error.getMessage());
    }

    @Test
    public void entriesIgnoreGroupBitsAndBreakingCasesBuildTheirResult() {
        // bindBase looks only at the low 14 bits, so 5 * 16384 + 3 binds entry 3 (arrayA0T),
        // whatever the group bits say.
        assertSame(BindingTable.arrayA0T, ((BindingWrapperC) MethodSwitchBinder.bindBase(5 * 16384 + 3, context, data)).array);
        BindingResult entry367 = (BindingResult) MethodSwitchBinder.bindByGroup(367, context, data);
        assertEquals(263532, entry367.value);
        assertTrue(entry367.readOnly);
        // The group offset 9 * 16384 is passed separately, and entry 356 yields a writable result.
        BindingResult entry356 = (BindingResult) MethodSwitchBinder.bindNested(356, 9 * 16384, context, data);
        assertEquals(311473, entry356.value);
        assertFalse(entry356.readOnly);
    }
}
